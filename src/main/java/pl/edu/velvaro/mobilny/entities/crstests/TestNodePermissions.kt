/*
 * Holds one permission entry for a test node: its kind plus the user, course unit and group
 * number, read from snake_case keys.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

data class TestNodePermissions(
	var name: TestNodePermissionsType? = null,
	@JsonProperty("user_id") var userId: String? = null,
	@JsonProperty("course_unit_id") var courseUnitId: String? = null,
	@JsonProperty("group_number") var groupNumber: String? = null
): Serializable
