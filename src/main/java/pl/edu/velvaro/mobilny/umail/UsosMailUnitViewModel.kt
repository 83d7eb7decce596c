/*
 * Builds the mail unit list by fetching the mail case categories and then the faculties they refer
 * to. Those faculties become unit models keyed by id, and the categories are keyed by category id.
 * The loaded model is cached, and selectUnit records the user's choice only in the observed model.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import app.base.AppLanguage
import umail.model.UsosMailUnitSendModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.fac.UnitsSearch
import pl.edu.velvaro.mobilny.entities.mailclient.CaseCategoryEmail
import pl.edu.velvaro.mobilny.units.UnitModel
import pl.edu.velvaro.mobilny.usosapi.getCasesCategories
import pl.edu.velvaro.mobilny.usosapi.getFaculties
import util.toLinkedHashMap

class UsosMailUnitViewModel(arguments: Bundle) : UsosViewModel<UsosMailUnitSendModel>(arguments) {

    override val isCacheEnabled = true
    /**
     * 7,200,000 ms is two hours.
     */
    override val cacheTimeoutMs get() = 7200000L

    override suspend fun loadModel(): UsosMailUnitSendModel {
        val mailCaseCategories = getCasesCategories(AppLanguage.getLanguageCode())
        // Categories whose faculty has no id are dropped.
        val facultiesIds = mailCaseCategories.mapNotNull { it.faculty.id }
        val unitsFaculties = getFaculties(
                facultiesIds,
                listOf("id", "name", "logo_urls[50x50]")
        ).values.filterNotNull()

        val unitsSearch = UnitsSearch(unitsFaculties, false)
        // A null item list gives an empty map. A null id becomes the empty-string key, and if two
        // items share a key, toMap keeps the last one.
        val units = (unitsSearch.items ?: emptyList()).map { it.id.orEmpty() to UnitModel.Factory.create(it, null) }.toMap()

        return UsosMailUnitSendModel(
                units.toLinkedHashMap(),
                mailCaseCategories.associateBy(CaseCategoryEmail::id)
        )
    }

    fun selectUnit(itemId: String) {
        // Does nothing until a model has been loaded.
        val model = mutableModel.value ?: return
        val updated = model.copy(selectedUnitId = itemId)
        // The observed value keeps the selected id, while the stored copy is saved without it:
        // the selection is kept only in memory, never in the stored model.
        mutableModel.value = updated
        cacheModel(updated.copy(selectedUnitId = null))
    }
}
