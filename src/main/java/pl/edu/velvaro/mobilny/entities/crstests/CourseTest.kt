/*
 * Models a course test as Jackson-mapped data in which every field is nullable and defaults to
 * null when its key is missing.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.courses.CourseEdition
import pl.edu.velvaro.mobilny.entities.groups.ClassGroup

/**
 * Only root has no JsonProperty annotation, so it binds to the JSON key root by its own name.
 */
data class CourseTest(
        @JsonProperty("course_edition")
        val courseEdition: CourseEdition? = null,
        @JsonProperty("is_limited_to_groups")
        val isLimitedToGroups: Boolean? = null,
        @JsonProperty("class_groups")
        val classGroups: List<ClassGroup>? = null,
        val root: TestNode? = null
) : Serializable {

}
