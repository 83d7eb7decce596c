/*
 * Holds one node of a test tree read from JSON by Jackson, with child nodes nested in subnodes, so
 * a whole tree is built in one deserialization pass. Every field is nullable and defaults to null,
 * so keys missing from the JSON simply stay null.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition

/**
 * Unknown JSON keys are skipped instead of failing the read, and nodeId accepts either id or
 * node_id. Java serialization of a node also serializes its subnodes and nested values, so each of
 * those types must itself be serializable at runtime. Data class equality compares the whole
 * subtree.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TestNode(

        @JsonAlias("id", "node_id")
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

        @JsonProperty("my_permissions")
        var myPermissions: List<TestNodePermissions>? = null,
        var permissions: Map<String, List<TestNodePermissions>>? = null,
        var `public`: Boolean? = null,

        @JsonProperty("limit_to_groups")
        var limitedToGroups: TestNodeLimitedToGroups? = null,

        @JsonProperty("course_edition")
        var courseEdition: CourseEdition? = null,
        var description: LangDict? = null,

        @JsonProperty("grade_type")
        var gradeType: String? = null,

        @JsonProperty("dependencies")
        var gradeDependencies: Map<String, String>? = null,
        @JsonProperty("variables")
        var gradeVariables: String? = null,
        @JsonProperty("algorithm")
        var gradeAlgorithm: String? = null,
        @JsonProperty("algorithm_description")
        var gradeAlgorithmDescription: LangDict? = null,

        @JsonProperty("points_min")
        var taskPointsMin: String? = null,
        @JsonProperty("points_max")
        var taskPointsMax: String? = null,
        @JsonProperty("points_precision")
        var taskPointsPrecision: String? = null,

        var subnodes: List<TestNode>? = null

) : Serializable
