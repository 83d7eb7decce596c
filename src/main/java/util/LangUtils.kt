/*
 * Picks the Polish or English text of a LangDict by the app language, falling back to the other.
 */
package util

import app.base.AppLanguage
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * The text in the app's language, else in the other one; "" when there is none.
 */
fun getLangString(langDict: LangDict?): String {
    val text = if (AppLanguage.getLanguageCode() == "pl") langDict?.pl ?: langDict?.en else langDict?.en ?: langDict?.pl
    return text ?: ""
}

/**
 * JvmName is needed, or both would compile to the same getLangString(LangDict) signature.
 */
@JvmName("getLangStringOf")
fun LangDict?.getLangString(): String = getLangString(this)
