package pl.edu.velvaro.mobilny.entities.surveys

import java.io.Serializable

/**
 * One question's answer as fillSurvey sends it: the chosen answer ids and an optional comment.
 */
data class SurveyUserAnswer(
    val answers: List<String>,
    val comment: String?
) : Serializable
