/*
 * Names the four kinds of test node.
 */
package pl.edu.velvaro.mobilny.entities.crstests

import pl.edu.velvaro.mobilny.entities.deserializers.TestNodeTypeDeserializer

import com.fasterxml.jackson.databind.annotation.JsonDeserialize

/**
 * The named custom deserializer maps JSON text onto these constants, so the accepted spellings are
 * set there.
 */
@JsonDeserialize(using = TestNodeTypeDeserializer::class)
enum class TestNodeType {
	ROOT,
	FOLDER,
	GRADE,
	TASK
}
