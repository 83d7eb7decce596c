/*
 * Fetches the surveys about the current user, groups them by the term of each survey's first
 * conducted group, and returns them with the load time. Term ids are collected from the surveys,
 * then resolved with one terms request. Each resulting term becomes a key in a map sorted by the
 * given comparator. Caching is switched on for this model.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.config.LangDictModel
import app.config.TermModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveysAboutMe
import pl.edu.velvaro.mobilny.usosapi.getTerms
import survey.model.ComparatorWrapper2
import survey.model.OrderComparatorFunction2
import survey.model.SurveyOverviewModel.SurveyOverviewMapper
import survey.model.SurveyOverviewModel
import survey.model.SurveysListAboutMeModel
import java.util.TreeMap

class SurveysAboutMeListViewModel(arguments: Bundle) : UsosViewModel<SurveysListAboutMeModel>(arguments) {
    override val isCacheEnabled: Boolean = true

    override suspend fun loadModel(): SurveysListAboutMeModel {
        val surveys = getSurveysAboutMe(listOf(
            "id",
            "filled_out_count",
            "entitled_count",
            "can_i_view_results",
            "name",
            "groups_conducted[course_name|class_type|course_id|term_id]"
        ))

        // Only the first conducted group of each survey counts, and surveys with no groups add no
        // id. distinct merges repeated ids, so three surveys in one term give a single id.
        val termIds = surveys.orEmpty().mapNotNull { survey -> survey.groupsConducted }.filter { it.isNotEmpty() }.mapNotNull { primordialObject -> primordialObject.first().termId }.distinct()
        // The terms request is skipped when no survey has a term id.
        val terms = if (termIds.isEmpty()) mapOf() else getTerms(termIds)
        // Null term entries are dropped, and a missing order key becomes 0.
        val termModels = terms.values.mapNotNull { term -> term?.let { TermModel(it.id, it.name?.let { name -> LangDictModel.fromLangDict(name) }, it.orderKey?.toLong() ?: 0L) } }

        val termSurveys = TreeMap<TermModel, List<SurveyOverviewModel>>(ComparatorWrapper2(OrderComparatorFunction2))

        // surveys!! cannot throw here. Null surveys give no term ids, so termModels is empty and
        // this loop never runs. Surveys whose first group has no matching term never reach the
        // map.
        termModels.forEach {term ->
            val value = surveys!!.filter{ survey ->
                survey.groupsConducted?.firstOrNull()?.termId == term.id
            }.map{ filteredSurveys ->
                SurveyOverviewMapper.fromSurvey(filteredSurveys, null)
            }
            termSurveys[term] = value
        }

        return SurveysListAboutMeModel(termSurveys, System.currentTimeMillis())
    }

}
