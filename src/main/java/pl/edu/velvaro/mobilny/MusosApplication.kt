/*
 * Sets up process-wide services at launch: Firebase, crash reporting, API logging and analytics,
 * then loads the class type colours. Crash collection is switched on when either
 * crashlytics_enabled or extra_logging_enabled is true, and both preferences default to false. The
 * instance is stored in the companion so getInstance() can return it, and calling that before
 * onCreate assigns app throws, because the property is lateinit.
 */
package pl.edu.velvaro.mobilny

import analytics.Analytics
import android.app.Application
import android.content.Context
import android.graphics.Color
import androidx.preference.PreferenceManager
import app.base.AppLanguage
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.xmlpull.v1.XmlPullParser
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.poznan.ue.mobilny.R

class MusosApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val extraLoggingEnabled = sharedPreferences.getBoolean("extra_logging_enabled", false)
        val crashReportingEnabled = sharedPreferences.getBoolean("crashlytics_enabled", false) || extraLoggingEnabled

        // Collection is only ever enabled here, so when both preferences are false Crashlytics
        // keeps whatever setting it already had.
        if (crashReportingEnabled) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
        UsosApi.setExtraLoggingEnabled(extraLoggingEnabled)
        app = this
        Analytics.init(this)
        // A malformed colour file is logged rather than allowed to stop startup, and colours
        // parsed before the failing entry stay in the map.
        try {
            loadTtColors()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Reads the class type colours from res/xml/tt_colors into the shared colour map
    fun loadTtColors() {
        val xmlParser = resources.getXml(R.xml.tt_colors)
        var eventType = xmlParser.next()
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if (xmlParser.name == "entry") {
                        // The first attribute of each entry tag is taken as the class type id,
                        // whatever that attribute is called.
                        val classTypeId = xmlParser.getAttributeValue(0)
                        // Steps to the node after the start tag, so the entry body must be the
                        // colour text itself, such as #FF0000, or parseColor throws.
                        xmlParser.next()
                        AppLanguage.defaultColors[classTypeId] = Color.parseColor(xmlParser.text)
                    }
                }
            }
            eventType = xmlParser.next()
        }
        xmlParser.close()
    }

    companion object {
        lateinit var app: MusosApplication

        @JvmStatic
        fun getInstance(): MusosApplication = app
    }
}
