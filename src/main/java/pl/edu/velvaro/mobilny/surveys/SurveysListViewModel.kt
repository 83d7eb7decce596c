/*
 * Loads the surveys the user can fill out and keeps them in a file cache for up to an hour. The
 * list is stored inside a SurveysModuleModel under that class's qualified name. The same name
 * serves as the key for both reading and writing.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.base.CacheStorage
import app.base.Timestamped
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.surveys.models.SurveysModuleModel
import pl.edu.velvaro.mobilny.usosapi.getSurveysToFill
import survey.model.SurveyModel
import survey.model.SurveysListModel

class SurveysListViewModel(arguments: Bundle) : UsosViewModel<SurveysListModel>(arguments) {
    override val isCacheEnabled: Boolean = true
    /**
     * 1000 × 60 × 60 = 3,600,000 ms, or one hour.
     */
    override val cacheTimeoutMs: Long = 1000L * 60 * 60
    override val cacheKey: String = SurveysModuleModel.qualifiedName

    override suspend fun loadModel(): SurveysListModel {
        val fields = listOf(
            "id",
            "name",
            "start_date",
            "end_date",
            "can_i_fill_out",
            "did_i_fill_out",
            "group[course_name|class_type|course_id]",
            "faculty",
            "survey_type",
            "lecturer[first_name|last_name]"
        )
        val surveys = getSurveysToFill(false, fields)
        // fromSurveys output is copied into a mutable list for the model.
        return SurveysListModel(SurveyModel.fromSurveys(surveys).toMutableList())
    }

    override fun getCachedModel(): SurveysListModel? {
        // A missing file gives null, which counts as a cache miss.
        val readFile = CacheStorage.readFile(cacheKey) as SurveysModuleModel?
        return readFile?.surveysList
    }

    override fun cacheModel(model: SurveysListModel) {
        val surveysList = model
        // Loads the current module model, creating an empty one when nothing is cached.
        (CacheStorage.readFile(cacheKey) ?: SurveysModuleModel::class.java.newInstance()) as SurveysModuleModel
        // Writes a module model that wraps only this list. It uses the same name as cacheKey, so
        // getCachedModel reads it back.
        CacheStorage.writeFile(SurveysModuleModel(surveysList), SurveysModuleModel.qualifiedName)
    }

}
