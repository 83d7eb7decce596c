/*
 * Maps a test node's type string onto TestNodeType, taking either a full name or a short code, so
 * "fld" and "folder" both give FOLDER.
 */
package pl.edu.velvaro.mobilny.entities.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType

class TestNodeTypeDeserializer @JvmOverloads constructor(vc: Class<TestNodeType>? = null) : StdDeserializer<TestNodeType>(vc) {
    /**
     * Matching is exact and case-sensitive; any other value throws a plain Exception naming the
     * rejected value.
     */
    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): TestNodeType = when (val value = jp.valueAsString) {
        "root" -> TestNodeType.ROOT
        "folder", "fld" -> TestNodeType.FOLDER
        "grade", "oc" -> TestNodeType.GRADE
        "task", "pkt" -> TestNodeType.TASK
        else -> throw Exception("Invalid type of TestNode: $value")
    }
}
