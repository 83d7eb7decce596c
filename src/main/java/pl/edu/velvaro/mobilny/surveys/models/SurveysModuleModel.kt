/*
 * Holds a surveys list, empty by default, as a collection of survey models, and exposes this
 * class's qualified name through its companion object.
 */
package pl.edu.velvaro.mobilny.surveys.models

import pl.edu.velvaro.mobilny.base.ModelCollection
import survey.model.SurveyModel
import survey.model.SurveysListModel

data class SurveysModuleModel @JvmOverloads constructor(
    val surveysList: SurveysListModel = SurveysListModel(arrayListOf())
) : ModelCollection<SurveyModel>() {

    companion object {
        val qualifiedName = SurveysModuleModel::class.qualifiedName!!
    }
}
