/*
 * Applies the saved language, night mode and theme before each activity is created. LocaleHelper
 * reads the "language" preference, falling back to the device language. It records that language
 * in AppLanguage and pushes the locale into the process default and the context's resources.
 * onCreate then picks night mode from "app_theme" and a theme style from "alt_theme".
 */
package app.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import app.config.LangDictModel
import java.util.Locale
import pl.poznan.ue.mobilny.R

abstract class BaseActivity : AppCompatActivity() {
    companion object {
        const val NO_FLAGS = 0
    }

    object LocaleHelper {
        fun apply(context: Context) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val lang = prefs.getString("language", Locale.getDefault().language)!!

            // Any code other than "pl" or "en" counts as English in AppLanguage, while the locale
            // below still uses the raw code.
            AppLanguage.currentLanguage = when (lang) {
                "pl" -> LangDictModel.Language.LANG_PL
                "en" -> LangDictModel.Language.LANG_EN
                else -> LangDictModel.Language.LANG_EN
            }

            val config = context.resources.configuration
            val locale = Locale(lang)
            Locale.setDefault(locale)
            config.setLocale(locale)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The returned context is discarded, so the deprecated updateConfiguration call
                // below is what changes these resources.
                context.createConfigurationContext(config)
            }
            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(config, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleHelper.apply(this)

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        val altTheme = prefs.getBoolean("alt_theme", false)
        val globalTheme = prefs.getString("app_theme", "systemDefault")

        val mode = when (globalTheme) {
            "light" -> AppCompatDelegate.MODE_NIGHT_NO
            "dark" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(mode)

        val themeRes = if (altTheme) R.style.AppTheme_Common_Alt_NoActionBar
        else R.style.AppTheme_Common_NoActionBar

        // setTheme has to run before super.onCreate so the theme is in place before the activity
        // builds its views.
        setTheme(themeRes)
        super.onCreate(savedInstanceState)
    }
}
