/*
 * Models a meeting substantiation read from JSON. Each API key fills a private ApiField, which
 * stays ApiField.EMPTY when the key is absent, and the public properties delegate to those fields.
 * The companion Selector builds one selector per field, and selectors can be combined with plus.
 */
package pl.edu.velvaro.mobilny.entities.meetings

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Selectable
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.legacySelector
import pl.edu.velvaro.mobilny.entities.simpleSelector

data class Substantiation(
        @JsonProperty("id")
        private val apiId: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("name")
        private val apiName: ApiField<LangDict> = ApiField.EMPTY,

        @JsonProperty("message")
        private val apiMessage: ApiField<LangDict> = ApiField.EMPTY,

        @JsonProperty("faculty")
        private val apiFaculty: ApiField<Unit> = ApiField.EMPTY,

        @JsonProperty("type")
        private val apiType: ApiField<Type> = ApiField.EMPTY
) : Serializable {
    /**
     * Jackson reads the JSON strings "meeting" and "rejection" into these two constants.
     */
    enum class Type {
        @JsonProperty("meeting")
        MEETING,
        @JsonProperty("rejection")
        REJECTION
    }

    companion object Selector : Selectable<Substantiation, Substantiation.Selector>() {
        val id = simpleSelector(Substantiation::apiId)
        val name = simpleSelector(Substantiation::apiName)
        val message = simpleSelector(Substantiation::apiMessage)
        val faculty = legacySelector(Substantiation::apiFaculty)
        val type = simpleSelector(Substantiation::apiType)

        /**
         * Combines only the id, name and message selectors, so faculty and type are left out of
         * this default set.
         */
        val defaultFields = id + name + message
    }

    val id by apiId
    val name by apiName
    val message by apiMessage
    val faculty by apiFaculty
    val type by apiType
}
