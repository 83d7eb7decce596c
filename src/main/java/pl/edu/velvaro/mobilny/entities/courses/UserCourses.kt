/*
 * Groups a user's Courses entries into string-keyed lists, beside a list of Term values.
 */
package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.Term

/**
 * Either field is null when its key is absent.
 */
data class UserCourses(
        @JsonProperty("course_editions")
        var courseEditions: Map<String, List<Courses>>? = null,
        @JsonProperty("terms")
        var terms: List<Term>? = null
) : Serializable
