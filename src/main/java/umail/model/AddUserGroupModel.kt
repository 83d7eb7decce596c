/*
 * Holds two copies of every group selection: read-only originals and mutable current ones. These
 * cover primary groups, exam groups, custom groups, users and emails, and sit next to the
 * available groups, terms and tab.
 */
package umail.model

import app.base.Timestamped
import app.config.TermModel
import app.config.UserModel
import app.usergroups.ui.GroupTab
import pl.edu.velvaro.mobilny.entities.csgroups.CustomGroup
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel

/**
 * groupEntity may be null. Since this is a data class, copy() reuses the same mutable set and map
 * instances, so an edit made through one copy shows in the other. lastUpdateTimestampMs has no
 * default.
 */
data class AddUserGroupModel(
    val groupEntity: CustomGroup?,

    val primaryGroupModel: PrimaryGroupModel,
    val examGroupsModel: PrimaryGroupModel,
    val customUserGroups: List<CustomGroup>,
    val termMap: Map<String, TermModel>,

    val originalSelectedPrimaryGroups: Set<String>,
    val originalSelectedExamGroups: Set<String>,
    val originalSelectedCustomGroups: Set<String>,
    val originalSelectedUserModels: Map<String, UserModel>,
    val originalSelectedEmails: Set<String>,

    val originalGroupName: String?,
    var currentGroupName: String?,

    val selectedPrimaryGroups: MutableSet<String>,
    val selectedExamGroups: MutableSet<String>,
    val selectedCustomGroups: MutableSet<String>,
    val selectedUserModels: MutableMap<String, UserModel>,
    val selectedEmails: MutableSet<String>,
    val selectedTab: GroupTab,
    override var lastUpdateTimestampMs: Long
) : Timestamped
