/*
 * Wraps one page of course search results.
 */
package pl.edu.velvaro.mobilny.entities.courses

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * nextPage stays false when the key is missing.
 */
data class CoursesSearch(
        var items: List<Course>? = null,
        @JsonProperty("next_page")
        var nextPage: Boolean = false
) : Serializable
