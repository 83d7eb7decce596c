/*
 * Lists the permission kinds a test node can grant.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import com.fasterxml.jackson.annotation.JsonProperty

enum class TestNodePermissionsType {
	/**
	 * Each constant is matched to the string in its JsonProperty, not to its Kotlin name.
	 */
	@JsonProperty("read") ReadPerm,
	@JsonProperty("mod_structure") ModStructure,
	@JsonProperty("mod_permissions") ModPermissions,
	@JsonProperty("mod_points") ModPoints,
	@JsonProperty("mod_grades") ModGrades,
	@JsonProperty("mod_group_points") ModGroupPoints
}
