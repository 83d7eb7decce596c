/*
 * Holds an API error body with every field optional and unknown keys skipped, so partial or
 * extended error payloads still parse; two fields bind to snake_case keys.
 */
package pl.edu.velvaro.mobilny.entities.errors

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiErrorDescription(
        val error: String? = null,
        val reason: String? = null,
        val message: String?  = null,
        @JsonProperty("user_messages") val userMessages: ApiErrorUserMessages? = null,
        @JsonProperty("missing_scopes") val missingScopes: List<String>? = null
) : Serializable
