/*
 * Runs the splash screen's startup sequence as one suspend call, then closes the splash activity.
 * A fixed delay and map initialisation start concurrently, while the user is asked once about
 * crash reporting and the server's API version is fetched into the shared apiVersion value. After
 * the delay, an out-of-range version opens an error screen and marks the activity initialized,
 * which skips the normal routing; otherwise saved tokens decide between the login and main
 * screens.
 */
package app.common

import android.content.Intent
import app.util.UiUtils
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import pl.edu.velvaro.mobilny.BadApiVersionActivity
import pl.edu.velvaro.mobilny.LoginActivity
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.SplashActivity
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.apiVersion
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.poznan.ue.mobilny.R

class SplashInitCoroutine(private val activity: SplashActivity) {
    suspend fun run(coroutineScope: CoroutineScope) {
        // Started before the crash-reporting prompt, so the three seconds run while the user
        // answers and the splash lasts at least that long.
        val delayFuture: Deferred<Unit> = coroutineScope.async { delay(3000) }
        val loadTextFuture: Deferred<Int> = coroutineScope.async { MapsInitializer.initialize(activity.applicationContext) }

        // The prompt appears only while no choice is stored, so later launches skip it; declining
        // stores false and leaves collection untouched here.
        val hasCrashlyticsSetting = activity.preferences.contains("crashlytics_enabled")
        if (!hasCrashlyticsSetting) {
            val crashlyticsAllowed = UiUtils.confirmWithUser(activity.supportFragmentManager, activity.getString(R.string.settings_crashlytics_ask))
            activity.preferences.edit().putBoolean("crashlytics_enabled", crashlyticsAllowed).apply()
            if (crashlyticsAllowed) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            }
        }

        // Any failure of the fetch yields null, which skips the range check below and lets startup
        // continue to login or main.
        apiVersion = try {
            getUsosApiInfo().machineVersion
        } catch (e: Throwable) {
            null
        }

        delayFuture.await()
        if (apiVersion != null) {
            val version = apiVersion!!
            // Supported range is 6.4.0.0-0 up to 8.0.0.0-0
            val versionComparison = when {
                version.compareTo(ApiVersion("8.0.0.0-0")) > 0 -> 1
                version.compareTo(ApiVersion("6.4.0.0-0")) < 0 -> -1
                else -> 0
            }
            if (versionComparison != 0) {
                activity.initialized = true
                val intent = Intent(activity, BadApiVersionActivity::class.java)
                if (versionComparison < 0) {
                    intent.putExtra("ERROR_TITLE", activity.getString(R.string.api_version_too_low))
                    intent.putExtra("ERROR_DESCRIPTION", activity.getString(R.string.api_version_too_low_description))
                } else {
                    intent.putExtra("ERROR_TITLE", activity.getString(R.string.api_version_too_high))
                    intent.putExtra("ERROR_DESCRIPTION", activity.getString(R.string.api_version_too_high_description))
                }
                activity.startActivity(intent)
            }
        }

        loadTextFuture.await()
        if (!activity.initialized) {
            UsosApi.loadSavedApiTokens(activity.applicationContext)
            if (!UsosApi.hasTokens) {
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
            } else {
                val snippets = activity.intent.extras
                val intent = Intent(activity, MainActivity::class.java)
                // Forwards the launch extras (a notification's payload) for MainActivity's start
                // routing.
                if (snippets != null) {
                    intent.putExtras(snippets)
                }
                activity.startActivity(intent)
            }
        }

        // Reached on every path, so the splash activity is closed whichever screen was opened.
        activity.finish()
    }
}
