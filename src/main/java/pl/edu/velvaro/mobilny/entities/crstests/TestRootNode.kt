/*
 * Describes a test tree node read from JSON by Jackson, with its tree placement (root, parent,
 * order), localized texts, visibility and permission data; every field is nullable and defaults to
 * null when its key is missing.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition

/**
 * Unknown JSON keys are skipped instead of failing deserialization, and snake_case keys bind
 * through the JsonProperty names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TestRootNode(
    @JsonProperty("node_id")
    var nodeId: String? = null,
    @JsonProperty("root_id")
    var rootId: String? = null,
    @JsonProperty("parent_id")
    var parentId: String? = null,
    var order: Int? = null,
    var name: LangDict? = null,
    @JsonProperty("visible_for_students")
    var visibleForStudents: Boolean? = null,
    var type: TestNodeType? = null,
    var `public`: Boolean? = null,
    @JsonProperty("limit_to_groups")
    var limitedToGroups: TestNodeLimitedToGroups? = null,
    @JsonProperty("course_edition")
    var courseEdition: CourseEdition? = null,
    var description: LangDict? = null,
    @JsonProperty("my_permissions")
    var myPermissions: List<TestNodePermissions>? = null,
    var permissions: Map<String, List<TestNodePermissions>>? = null
) : Serializable
