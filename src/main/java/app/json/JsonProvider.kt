/*
 * Gives the whole app one shared ObjectMapper, built on first use. It registers the Kotlin module,
 * the deserializer for ApiField and lenient handling of unknown keys.
 */
package app.json

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.ApiFieldDeserializer

/**
 * The one ObjectMapper of the app: Kotlin data classes with their default values, ApiField fields,
 * and keys the models don't know are skipped.
 */
object JsonProvider {

    /**
     * lazy builds the mapper on the first call and, by default, synchronizes that first build, so
     * concurrent callers all get the same instance.
     */
    private val mapper: ObjectMapper by lazy {
        jacksonObjectMapper()
                .registerModule(SimpleModule().addDeserializer(ApiField::class.java, ApiFieldDeserializer()))
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    /**
     * Every caller receives the same instance, so changing its configuration changes JSON handling
     * everywhere.
     */
    fun objectMapper(): ObjectMapper = mapper
}
