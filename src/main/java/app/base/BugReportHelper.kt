/*
 * Runs a two-step bug report flow keyed on the "extra_logging_enabled" preference. On the first
 * call, the user confirms a message naming their gender; the flag is then saved, extra API logging
 * is switched on and the app restarts from the splash screen. On the next call, the user's report
 * is collected from a dialog and the flag is cleared. Each report line is attached as a
 * Crashlytics key, and a BugReportException is thrown inside the coroutine so the run ends as a
 * crash.
 */
package app.base

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.config.UserModel
import app.util.UiUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.KeyValueBuilder
import pl.edu.velvaro.mobilny.SplashActivity
import pl.edu.velvaro.mobilny.base.BugReportDialog
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.poznan.ue.mobilny.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

fun AppCompatActivity.sendBugReport(gender: UserModel.Factory.Gender?) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)

    if (!prefs.getBoolean("extra_logging_enabled", false)) {
        lifecycleScope.launch {
            val genderStringRes = when (gender) {
                UserModel.Factory.Gender.FEMALE -> R.string.start_bug_watch_gender_female
                UserModel.Factory.Gender.MALE -> R.string.start_bug_watch_gender_male
                null -> R.string.start_bug_watch_gender_unknown
            }

            val genderName = getString(genderStringRes)
            val message = getString(R.string.start_bug_watch_message, genderName)

            if (UiUtils.confirmWithUser(supportFragmentManager, message)) {
                // commit = true writes synchronously, so the flag is stored before finish() and
                // the restart.
                prefs.edit(commit = true) { putBoolean("extra_logging_enabled", true) }
                UsosApi.extraLoggingEnabled = true

                val intent = Intent(this@sendBugReport, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                finish()
            }
        }
    } else {
        lifecycleScope.launch {
            val report = suspendCoroutine<String?> { cont ->
                try {
                    BugReportDialog(cont).show(supportFragmentManager, "askForBugReport")
                } catch (e: IllegalStateException) {
                    // When the dialog cannot be shown, resuming with null lets the flow go on with
                    // an empty report.
                    runCatching { cont.resume(null) }
                }
            }

            val reportLines = report.orEmpty().lines()
            // The flag is committed before the throw, so the next call starts over with the
            // confirmation step.
            prefs.edit(commit = true) { putBoolean("extra_logging_enabled", false) }

            CustomKeysLambda(reportLines).invoke(KeyValueBuilder(FirebaseCrashlytics.getInstance()))
            throw BugReportException()
        }
    }
}

/**
 * Thrown on purpose after a bug report, so the crash report carries the user's text.
 */
class BugReportException : RuntimeException("Bug report sent by the user")
