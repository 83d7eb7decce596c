/*
 * Summarizes a survey for an overview list using only its first conducted group and an optional
 * term. The mapper copies the survey's name and its entitled and filled-out counts. It takes the
 * course name, class type and course id from that group. filledOutCount stays mutable after
 * mapping.
 */
package survey.model

import app.base.Timestamped
import app.config.LangDictModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.surveys.Survey

/**
 * The timestamp defaults to creation time, unlike SurveyModel, whose default is 0.
 */
class SurveyOverviewModel(
		val surveyId: String? = null,
		val surveyName: LangDictModel? = null,
		val courseName: LangDictModel? = null,
		val classType: LangDictModel? = null,
		val courseId: String? = null,
		val termName: LangDict? = null,
		val entitledCount: Int = 0,
		var filledOutCount: Int = 0,
		override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped {

	object SurveyOverviewMapper {
		fun fromSurvey(survey: Survey, term: Term?): SurveyOverviewModel {
			// With no conducted groups, courseId is null and the course texts are built from null.
			val group = survey.groupsConducted?.firstOrNull()
			survey.canIViewResults
			group?.termId
			// termName keeps the raw LangDict instead of converting it like the other texts; a
			// null term gives null.
			return SurveyOverviewModel(
					surveyId = survey.id,
					surveyName = LangDictModel.Factory.fromLangDict(survey.name),
					entitledCount = survey.entitledCount,
					filledOutCount = survey.filledOutCount,
					courseName = LangDictModel.Factory.fromLangDict(group?.courseName),
					classType = LangDictModel.Factory.fromLangDict(group?.classType),
					courseId = group?.courseId,
					termName = term?.name
			)
		}
	}

}
