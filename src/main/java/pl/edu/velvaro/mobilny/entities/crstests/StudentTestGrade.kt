package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Grade values and comments are mutable vars. Data-class equality compares all eight fields, so
 * changing lastChanged alone makes two otherwise equal grades unequal.
 */
data class StudentTestGrade(
        @w_2("grade_value")
        var gradeValue: GradeValue? = null,
        @w_2("automatic_grade_value")
        var automaticGradeValue: GradeValue? = null,
        var comment: String? = null,
        @w_2("private_comment")
        var privateComment: String? = null,
        var grader: User? = null,
        var student: User? = null,
        @w_2("last_changed")
        var lastChanged: String? = null,
        @w_2("is_editable")
        var isEditable: Boolean? = null
) : Serializable
