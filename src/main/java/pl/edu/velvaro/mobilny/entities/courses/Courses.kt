/*
 * Describes one course a user takes in a term, with its multilingual name, lecturers, passing
 * status and the user's groups, and serves as the list entries inside UserCourses.
 */
package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * No ignoreUnknown is set here, so unknown keys follow the mapper's own settings.
 */
data class Courses(
        @JsonProperty("course_id")
        var courseId: String? = null,
        @JsonProperty("course_name")
        var courseName: LangDict? = null,
        @JsonProperty("term_id")
        var termId: String? = null,
        var lecturers: List<User>? = null,
        @JsonProperty("passing_status")
        var passingStatus: String? = null,
        @JsonProperty("user_groups")
        var userGroups: List<Group>? = null
) : Serializable
