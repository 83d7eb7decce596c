/*
 * Turns the JSON value of a test node's group restriction into a TestNodeLimitedToGroups, choosing
 * the mode from the current token: false gives NOT_LIMITED, and any other non-null value is read
 * as a ClassGroup array and gives LIMITED. The array is decoded by the parser's own ObjectCodec,
 * so a parser without one fails.
 */
package pl.edu.velvaro.mobilny.entities.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.core.ObjectCodec
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

import pl.edu.velvaro.mobilny.entities.crstests.TestLimitedGroupsMode
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeLimitedToGroups
import pl.edu.velvaro.mobilny.entities.groups.ClassGroup

class TestNodeLimitedToGroupsDeserializer @JvmOverloads constructor(vc: Class<TestNodeLimitedToGroups>? = null) : StdDeserializer<TestNodeLimitedToGroups>(vc) {
    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): TestNodeLimitedToGroups {
        return when (jp.currentToken()) {
            JsonToken.VALUE_NULL -> TestNodeLimitedToGroups(TestLimitedGroupsMode.TEMPLATE)
            // A literal false means the node is open to every group, so no group list is read.
            JsonToken.VALUE_FALSE -> TestNodeLimitedToGroups(TestLimitedGroupsMode.NOT_LIMITED)
            else -> when (val codec: ObjectCodec? = jp.codec) {
                null -> error("No ObjectCodec defined for parser, needed for deserialization")
                else -> {
                    // Objects, numbers and strings also reach this line and succeed only if the
                    // codec can read them as a ClassGroup array; an empty array gives LIMITED with
                    // an empty list.
                    val groups = codec.readValue(jp, Array<ClassGroup>::class.java).toList()
                    TestNodeLimitedToGroups(TestLimitedGroupsMode.LIMITED, groups)
                }
            }
        }
    }

    // Jackson hands a JSON null here rather than to deserialize
    override fun getNullValue(ctxt: DeserializationContext): TestNodeLimitedToGroups =
        TestNodeLimitedToGroups(TestLimitedGroupsMode.TEMPLATE)
}
