/*
 * Holds one survey as the app shows it and builds it from a Survey entity. The mapper turns the
 * group, questions and answers into app models, and it converts every localized text through
 * LangDictModel.Factory.fromLangDict. It turns the type string into an integer code. Each mapped
 * model is stamped with the current time through the Timestamped property lastUpdateTimestampMs.
 */
package survey.model

import app.base.Timestamped
import app.config.LangDictModel
import app.config.UserModel
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.surveys.Survey

/**
 * Every field has a default, so an empty model can be built; only the timestamp is var and can
 * change after creation.
 */
data class SurveyModel (
        val id: String?=null,
        val group: GroupModel?=null,
        val name: LangDictModel?=null,
        val surveyType: Int=0,
        val canIFillOut: Boolean=false,
        val didIFillOut: Boolean=false,
        val facultyName: LangDictModel?=null,
        val facultyId: String?=null,
        val lecturer: UserModel?=null,
		val questions: List<QuestionModel>?=null,
		val canBeCommented: Boolean=false,
		val headline_html: String?=null,
		val hasFinalComment: Boolean=false,
		override var lastUpdateTimestampMs: Long = 0
): Serializable, Timestamped {
	/**
	 * Named companion, so callers can write SurveyModel.fromSurvey or
	 * SurveyModel.SurveyModelMapper.fromSurvey.
	 */
	companion object SurveyModelMapper {
		/**
		 * Copies ids and flags directly and wraps nested data in model classes;
		 * lastUpdateTimestampMs is set to the moment of mapping, not taken from the entity.
		 */
		fun fromSurvey(survey: Survey): SurveyModel {
			// surveyType maps "course" to 2, "general" to 3 and any other value to 1.
			return SurveyModel(
					id = survey.id,
					group = with (survey.group) {
						// A missing group gives a null group, not an empty GroupModel.
						if (this != null)
							GroupModel(
									termId = this.termId,
									courseId = this.courseId,
									groupNumber = this.groupNumber,
									classType = LangDictModel.Factory.fromLangDict(this.classType),
									courseName = LangDictModel.Factory.fromLangDict(this.courseName),
									courseUnitId = this.courseUnitId
							)
						else null
					},
					name = LangDictModel.Factory.fromLangDict(survey.name),
					surveyType = when (survey.surveyType) {
						"course" -> 2
						"general" -> 3
						else -> 1
					},
					canIFillOut = survey.canIFillOut,
					didIFillOut = survey.didIFillOut,
					facultyName = LangDictModel.Factory.fromLangDict(survey.faculty?.name),
					facultyId = survey.faculty?.id,
					lecturer = survey.lecturer?.let { UserModel.Factory.create(it) },
					questions = with (survey.questions ?: emptyList()) {
						// A null question list becomes an empty list, so mapped surveys always
						// have a non-null questions list in source order.
						this.map {
							// level is converted to Int; a missing level or comment length becomes
							// 0.
							QuestionModel(
								id = it.id,
								text = LangDictModel.Factory.fromLangDict(it.displayText),
								answers = with (it.possibleAnswers ?: emptyList()) {
									// A null possibleAnswers gives an empty answers list; answers
									// keep their source order.
									this.map {
										AnswerModel(
												id = it.id,
												text = LangDictModel.Factory.fromLangDict(it.displayText)
										)
									}
								},
								number = it.number,
								level = it.level?.toInt() ?: 0,
								allowComment = it.allowComment,
								maxCommentLength = it.commentLength ?: 0
							)
						}
					},
					lastUpdateTimestampMs = System.currentTimeMillis(),
					headline_html = survey.headline_html,
					hasFinalComment = survey.hasFinalComment
			)
		}
		/**
		 * Maps the surveys in order into a new ArrayList; each model gets its own
		 * currentTimeMillis call, so the timestamps may differ slightly.
		 */
		fun fromSurveys(surveys: List<Survey>): ArrayList<SurveyModel> {
			return ArrayList(surveys.map { it.let { fromSurvey(it) } })
		}
	}
}
