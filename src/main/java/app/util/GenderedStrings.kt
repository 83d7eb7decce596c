/*
 * Picks localized text in two ways. Gendered Android string resources are chosen by the user's
 * isMale(). Polish or English dictionary text is chosen according to AppLanguage.currentLanguage,
 * falling back to a given default.
 */
package app.util

import android.content.Context
import app.base.AppLanguage
import app.config.LangDictModel
import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.LangDict

fun Context.getGenderedString(user: UserModel, res: GenderedStringRes): String {
    val stringRes = if (user.isMale()) {
        res.maleStringRes
    } else {
        res.femaleStringRes
    }

    return getString(stringRes)
}

fun Context.getGenderedStringWithArgs(user: UserModel, res: GenderedStringRes, vararg formatArgs: Any): String {
    return getString(res.resolve(user), *formatArgs)
}

fun LangDict.getLangTextOrDefault(default: String): String {
    return getLangTextOrDefault(default, LangDictModel.fromLangDict(this))
}

fun LangDict?.getLangTextOrEmpty(): String {
    return getLangTextOrDefault("", LangDictModel.fromLangDict(this))
}

fun LangDictModel?.getLangTextOrEmpty(): String = getLangTextOrDefault("", this)

/**
 * With Polish active, English is used only when Polish is null or empty and English exists. With
 * any other language, English is used when it is non-empty or when Polish is null. Otherwise
 * Polish is returned, and a null result or null dictionary yields default. For example, a
 * non-Polish language with empty English and Polish set returns the Polish text.
 */
fun getLangTextOrDefault(default: String = "", langDict: LangDictModel?): String {
    val currentLanguage = AppLanguage.currentLanguage
    return when {
        (currentLanguage == LangDictModel.Language.LANG_PL
                && langDict != null
                && (langDict.pl.isNullOrEmpty() && langDict.en != null))
                || (
                currentLanguage != LangDictModel.Language.LANG_PL
                        && langDict != null
                        && (!langDict.en.isNullOrEmpty() || langDict.pl == null)
                ) -> {
            langDict.en
        }

        langDict != null -> {
            langDict.pl
        }

        else -> {
            null
        }
    } ?: default
}
