/*
 * Holds JSON data for one course in one term, carrying termId alongside an optional full Term and
 * a nested Course, each of which a response may fill or leave null.
 */
package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * The coordinators and lecturers keys match the Kotlin names; other keys are mapped from
 * snake_case.
 */
data class CourseEdition(
    @JsonProperty("course_id")
    var courseId: String? = null,
    @JsonProperty("course_name")
    var courseName: LangDict? = null,
    var coordinators: List<User>? = null,
    var lecturers: List<User>? = null,
    @JsonProperty("homepage_url")
    var homepageUrl: String? = null,
    @JsonProperty("profile_url")
    var profileUrl: String? = null,
    @JsonProperty("term_id")
    var termId: String? = null,
    @JsonProperty("term")
    var term: Term? = null,
    @JsonProperty("course")
    var course: Course? = null
) : Serializable {
}
