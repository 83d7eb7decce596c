/*
 * Gathers terms, courses, primary and custom groups, selected ids and an optional message into one
 * timestamped model.
 */
package umail.model

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.entities.prgroups.PrimaryGroup

/**
 * Only the exam fields are nullable. lastUpdateTimestampMs has no default, so callers must pass
 * it.
 */
data class UsosMailModel(
    val terms: List<PrimaryGroup>,
    val userCourses: Map<String, PrimaryGroup>,
    val primaryGroups: Map<String, PrimaryGroup>,
    val customUserGroups: List<CustomGroup>,
    val selectedGroupIds: List<String>,
    val messageModel: UsosMailMessageModel?,
    val primaryExamGroups: Map<String, PrimaryGroup>?,
    val userExams: Map<String, PrimaryGroup>?,
    val examsTerms: List<PrimaryGroup>?,
    override var lastUpdateTimestampMs: Long
) : Timestamped
