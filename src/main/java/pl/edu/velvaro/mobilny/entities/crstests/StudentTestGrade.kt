/*
 * Holds a test grade record that Jackson maps from snake_case JSON, keeping gradeValue beside
 * automaticGradeValue and comment beside privateComment.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Every property is a nullable var, so the record can be changed after parsing; lastChanged stays
 * a raw String with no date parsing.
 */
data class StudentTestGrade(
        @JsonProperty("grade_value")
        var gradeValue: GradeValue? = null,
        @JsonProperty("automatic_grade_value")
        var automaticGradeValue: GradeValue? = null,
        var comment: String? = null,
        @JsonProperty("private_comment")
        var privateComment: String? = null,
        var grader: User? = null,
        var student: User? = null,
        @JsonProperty("last_changed")
        var lastChanged: String? = null,
        @JsonProperty("is_editable")
        var isEditable: Boolean? = null
) : Serializable
