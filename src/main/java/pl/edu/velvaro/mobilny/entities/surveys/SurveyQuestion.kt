/*
 * Holds one survey question read by Jackson from snake_case JSON keys, with its answer options and
 * comment settings; it is Serializable.
 */
package pl.edu.velvaro.mobilny.entities.surveys

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * All properties have defaults, so a no-argument constructor exists; allowComment defaults to
 * false, unlike the nullable fields.
 */
data class SurveyQuestion(
        @JsonProperty("display_text_html")
        val displayText: LangDict? = null,
        @JsonProperty("possible_answers")
        val possibleAnswers: List<SurveyAnswer>? = null,
        val id: String? = null,
        val level: String? = null,
        val number: String? = null,
        @JsonProperty("allow_comment")
        val allowComment: Boolean = false,
        @JsonProperty("comment_length")
        val commentLength: Int? = null
) : Serializable
