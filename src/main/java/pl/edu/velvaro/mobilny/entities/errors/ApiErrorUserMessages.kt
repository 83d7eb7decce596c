/*
 * Holds the localised texts of an API error: one general message plus a per-field map of messages,
 * all nullable, with unknown keys skipped.
 */
package pl.edu.velvaro.mobilny.entities.errors

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiErrorUserMessages(
        @JsonProperty("generic_message") val genericMessage: LangDict? = null,
        val fields: Map<String, LangDict>? = null
) : Serializable
