/*
 * Holds one node of a test tree as read from JSON, with snake_case keys mapped through
 * JsonProperty. The subnodes and subnodesDeep fields reuse this same type, so a whole tree can
 * arrive as one object. Every field defaults to null, so keys absent from the JSON stay null.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseEdition

/**
 * Java serialization of a node succeeds only if every non-null nested value, such as LangDict or
 * CourseEdition, is serializable too.
 */
data class TestNode2(
	val id: String? = null,
	@JsonProperty("root_id") val rootId: String? = null,
	@JsonProperty("parent_id") val parentId: String? = null,
	val order: Int? = null,

	val name: LangDict? = null,
	val description: LangDict? = null,

	@JsonProperty("visible_for_students") val isVisibleForStudents: Boolean? = null,

	val type: TestNodeType? = null,

	@JsonProperty("my_permissions") val myPermissions: List<TestNodePermissions>? = null,
	val subnodes: List<TestNode2>? = null,
	@JsonProperty("subnodes_deep") val subnodesDeep: List<TestNode2>? = null,

	@JsonProperty("task_node_details") val taskNodeDetails: TestTaskNodeDetails? = null,
	@JsonProperty("folder_node_details") val folderNodeDetails: TestTaskNodeDetails? = null,
	@JsonProperty("grade_node_details") val gradeNodeDetails: TestGradeNodeDetails? = null,

	var stats: List<TestNodeStats>? = null,

	@JsonProperty("course_edition") val courseEdition: CourseEdition? = null,
): Serializable
