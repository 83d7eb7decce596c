/*
 * Fetches the full content of one survey, including its questions, group and lecturer with 200x200
 * photo URLs, and maps it to a SurveyModel. The cached collection base is given
 * SurveysModuleModel's qualified name as its cache key and the survey id as the entry key.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.surveys.models.SurveysModuleModel
import pl.edu.velvaro.mobilny.usosapi.getSurvey
import survey.model.SurveyModel

class SurveyViewModel(arguments: Bundle) :
    GenericCollectionCachedViewModel<SurveyModel, SurveysModuleModel>(arguments, SurveysModuleModel::class) {
    override val cacheKey: String
        get() = SurveysModuleModel.qualifiedName

    /**
     * If SURVEY_ID is missing, the !! throws NullPointerException. loadModel reads the same
     * argument again instead of using this key.
     */
    override val key: Any
        get() = arguments.getString("SURVEY_ID")!!

    override suspend fun loadModel(): SurveyModel {
        val scope = listOf(
            "id",
            "name",
            "headline_html",
            "can_i_fill_out",
            "did_i_fill_out",
            "questions",
            "start_date",
            "end_date",
            "group[group_number|course_name|course_unit_id|course_id|term_id|class_type]",
            "lecturer[id|first_name|last_name|email|has_email|titles|photo_urls[200x200]]",
            "survey_type",
            "faculty",
            "has_final_comment"
        )
        val survey = getSurvey(arguments.getString("SURVEY_ID")!!, scope)
        return SurveyModel.SurveyModelMapper.fromSurvey(survey)
    }
}
