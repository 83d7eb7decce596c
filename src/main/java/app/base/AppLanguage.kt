/*
 * Holds the app-wide language that LocaleHelper sets; getLanguageCode maps Polish to "pl" and
 * every other language to "en".
 */
package app.base

import app.config.LangDictModel

object AppLanguage {
    var currentLanguage: LangDictModel.Language = LangDictModel.Language.LANG_PL
    val defaultColors = mutableMapOf("default" to -14207645)

    fun getLanguageCode(): String {
        return when (currentLanguage) {
            LangDictModel.Language.LANG_PL -> "pl"
            else -> "en"
        }
    }
}
