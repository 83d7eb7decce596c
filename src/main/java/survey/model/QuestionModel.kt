/*
 * Holds one survey question with its answer choices, nesting level, display number and comment
 * rules; level and comment length default to 0.
 */
package survey.model

import app.config.LangDictModel
import java.io.Serializable

data class QuestionModel (
		val id: String?=null,
		val text: LangDictModel?=null,
		val answers: List<AnswerModel>?=null,
		val level: Int=0,
		val number: String?=null,
		val allowComment: Boolean=false,
		val maxCommentLength: Int=0
): Serializable
