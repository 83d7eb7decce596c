/*
 * Jackson deserializer that turns JSON into ApiField values. createContextual builds a
 * per-property instance that holds the ApiField's type argument, and deserialize reads the value
 * with that type and wraps it as present. A JSON null becomes a present null, not an absent field.
 */
package pl.edu.velvaro.mobilny.entities

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.BeanProperty
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.deser.ContextualDeserializer
import com.fasterxml.jackson.databind.util.AccessPattern
import java.io.IOException
import kotlin.jvm.JvmOverloads

class ApiFieldDeserializer @JvmOverloads constructor(
        private val valueType: JavaType? = null
) : JsonDeserializer<ApiField<*>>(), ContextualDeserializer {

    override fun createContextual(ctxt: DeserializationContext?, property: BeanProperty?): JsonDeserializer<*> {
        // For a property typed ApiField<List<Foo>>, containedType(0) is List<Foo>, so nested
        // generic types are kept for readValue.
        val valueType: JavaType? = property?.type?.containedType(0)
        return ApiFieldDeserializer(valueType = valueType)
    }

    override fun getNullAccessPattern(): AccessPattern {
        // DYNAMIC tells Jackson to call getNullValue on every null instead of caching one result.
        return AccessPattern.DYNAMIC
    }

    @Throws(IOException::class)
    override fun deserialize(parser: JsonParser?, ctxt: DeserializationContext?): ApiField<*> {
        // An instance built with no type can only deserialize after createContextual has replaced
        // it with a typed one.
        val valueType = this.valueType ?: error("valueType cannot be null")
        return ApiField<Any?>(ctxt?.readValue<Any?>(parser, valueType))
    }

    override fun getNullValue(ctxt: DeserializationContext?): ApiField<*> {
        return ApiField<Any?>(null)
    }
}
