package pl.edu.velvaro.mobilny.entities.crstests

import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeTypeDeserializer

import v2.JsonDeserialize

/**
 * Wire strings are mapped by a custom deserializer, so the constant names are not used for
 * parsing.
 */
@JsonDeserialize(using = TestNodeTypeDeserializer::class)
enum class TestNodeType {
	ROOT,
	FOLDER,
	GRADE,
	TASK
}
