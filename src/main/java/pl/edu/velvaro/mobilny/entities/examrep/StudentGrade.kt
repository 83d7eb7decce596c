/*
 * Holds one grade record read from JSON, mapping snake_case keys to properties: the grade value,
 * public and private comments, the graded user and grader, session, and whether it is editable,
 * with the reason when not.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Every property defaults to null, so a missing JSON key leaves that property null.
 */
data class StudentGrade(
    @JsonProperty("grade_value")
    var gradeValue: GradeValue? = null,
    var comment: String? = null,
    @JsonProperty("private_comment")
    var privateComment: String? = null,
    var user: User? = null,
    var grader: User? = null,
    @JsonProperty("last_updated")
    var lastUpdated: String? = null,
    @JsonProperty("examrep_session")
    var session: Session? = null,
    @JsonProperty("is_editable")
    var isEditable: Boolean? = null,
    @JsonProperty("why_cannot_edit")
    var whyCannotEditGrade: WhyCannotEditGrade? = null,
    @JsonProperty("date_acquisition")
    var acquisitionDate: String? = null
) : Serializable
