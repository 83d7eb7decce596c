/*
 * Serializable Polish and English text pair, copied from a LangDict entity.
 */
package app.config

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

data class LangDictModel(
    val pl: String? = null,
    val en: String? = null
) : Serializable {

    companion object Factory {

        fun fromLangDict(dict: LangDict?): LangDictModel {
            // A null dict yields a model with both fields null, never a null model.
            return LangDictModel(dict?.pl, dict?.en)
        }
    }

    enum class Language {
        LANG_PL,
        LANG_EN
    }
}
