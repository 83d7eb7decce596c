/*
 * Holds one answer choice: an optional id and its localized display text.
 */
package survey.model

import app.config.LangDictModel
import java.io.Serializable

data class AnswerModel (
		val id: String?=null,
		val text: LangDictModel?=null
): Serializable
