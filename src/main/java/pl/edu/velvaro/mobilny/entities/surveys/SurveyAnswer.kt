/*
 * A survey answer with an id, a value and localized text read from the JSON field
 * display_text_html; any field that is missing stays null.
 */
package pl.edu.velvaro.mobilny.entities.surveys

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

data class SurveyAnswer(
        @JsonProperty("display_text_html") val displayText: pl.edu.velvaro.mobilny.entities.LangDict? = null,
        val id : String? = null,
        val value: String? = null
) : Serializable
