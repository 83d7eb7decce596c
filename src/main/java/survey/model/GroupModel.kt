/*
 * Serializable record of a course group in a term, with localized texts kept as LangDictModel
 * values; every field is optional.
 */
package survey.model

import app.config.LangDictModel
import java.io.Serializable

data class GroupModel (
		val termId: String?=null,
		val courseId: String?=null,
		val groupNumber: String?=null,
		val classType: LangDictModel?=null,
		val courseName: LangDictModel?=null,
		val courseUnitId: String?=null
): Serializable
