/*
 * Records whether a test node is restricted to class groups and to which groups.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeLimitedToGroupsDeserializer
import pl.edu.velvaro.mobilny.entities.groups.ClassGroup

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * JSON goes through the named custom deserializer instead of default field mapping. Without data,
 * an instance reads as NOT_LIMITED with a null group list.
 */
@JsonDeserialize(using = TestNodeLimitedToGroupsDeserializer::class)
data class TestNodeLimitedToGroups(
	var isLimited: TestLimitedGroupsMode = TestLimitedGroupsMode.NOT_LIMITED,
	var limitedToGroups: List<ClassGroup>? = null
): Serializable
