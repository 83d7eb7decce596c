package pl.edu.velvaro.mobilny.entities.examrep

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Every field is nullable with a default, so a grade built from a response that omits any key
 * still constructs; callers must null-check each field, including isEditable.
 */
data class StudentGrade(
    @w_2("grade_value")
    var gradeValue: GradeValue? = null,
    var comment: String? = null,
    @w_2("private_comment")
    var privateComment: String? = null,
    var user: User? = null,
    var grader: User? = null,
    @w_2("last_updated")
    var lastUpdated: String? = null,
    @w_2("examrep_session")
    var session: Session? = null,
    @w_2("is_editable")
    var isEditable: Boolean? = null,
    @w_2("why_cannot_edit")
    var whyCannotEditGrade: WhyCannotEditGrade? = null,
    @w_2("date_acquisition")
    var acquisitionDate: String? = null
) : Serializable
