/*
 * Builds one survey's overview from two requests and turns caching off for it. The first request
 * fetches the survey's counts and conducted groups. The second fetches the name of the first
 * group's term. Both results are mapped into a SurveyOverviewModel.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurvey
import pl.edu.velvaro.mobilny.usosapi.getTerm
import survey.model.SurveyOverviewModel

class SurveyStatusViewModel(arguments: Bundle) :
    UsosViewModel<SurveyOverviewModel>(arguments) {
    override val isCacheEnabled: Boolean
        get() = false

    val surveyId = arguments.getString("SURVEY_ID")!!

    override suspend fun loadModel(): SurveyOverviewModel {
        val scope = listOf("id",
            "groups_conducted[term_id|course_name|course_id|class_type]",
            "filled_out_count",
            "entitled_count",
            "can_i_view_results")
        val survey = getSurvey(surveyId, scope)
        // Only the first conducted group is used. If there is no group, or it has no term id, no
        // term request is made and the mapper receives null.
        val groupId = survey.groupsConducted?.firstOrNull()
        val term =
            groupId?.termId?.let { getTerm(it, listOf("name")) }
        return SurveyOverviewModel.SurveyOverviewMapper.fromSurvey(survey, term)
    }
}
