/*
 * Drives Report a bug twice. On the first press the app asks, and Yes turns on extra logging in
 * the preference and in UsosApi and finishes the main screen so the app restarts through
 * SplashActivity. On the second press the restarted app, still signed in, asks for a description.
 * OK then makes it throw a BugReportException and turn the preference off.
 */
package pl.edu.velvaro.mobilny

import androidx.preference.PreferenceManager
import app.base.BugReportException
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.poznan.ue.mobilny.R

/** Report a bug: the first press turns on extra logging and restarts, the second sends the report. */
@RunWith(RobolectricTestRunner::class)
class BugReportTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun theFirstReportTurnsOnLoggingAndRestartsAndTheNextSendsTheText() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(driver.app)
        val main = driver.open(R.id.nav_report_bug)
        // The confirmation text is built with the female gender argument, as the app formats it.
        assertTrue(driver.screen(main).contains(main.getString(R.string.start_bug_watch_message, main.getString(R.string.start_bug_watch_gender_female))))

        assertTrue(driver.clickDialogButton(main.getString(R.string.yes)))
        // Waits up to 2 s for the main screen to finish.
        driver.settle(2_000) { main.isFinishing }

        // The default is false, so this passes only when true was stored.
        assertTrue(prefs.getBoolean("extra_logging_enabled", false))
        assertTrue(UsosApi.extraLoggingEnabled)
        val splash = driver.nextStarted()
        assertEquals(SplashActivity::class.java.name, splash.component?.className)

        // the restarted app, signed in: the second press asks for the report and sends it as a crash
        driver.start<SplashActivity>(splash)
        // The splash goes straight to MainActivity because the user is still signed in.
        val again = driver.start<MainActivity>(driver.nextStarted()).get()
        driver.settle(2_000) { false }
        var thrown: Throwable? = null
        // Whatever reaches this thread's uncaught-exception handler is recorded instead of ending
        // the run, and settle waits for it.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown = e }
        driver.select(again, R.id.nav_report_bug)
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing }
        dialog.findViewById<TextInputLayout>(R.id.input).editText!!.setText("The grades don't load")
        assertTrue(driver.clickDialogButton(again.getString(R.string.ok)))
        driver.settle(2_000) { thrown != null }

        assertTrue(thrown.toString(), thrown is BugReportException)
        // The default is true, so this passes only when false was stored.
        assertFalse(prefs.getBoolean("extra_logging_enabled", true))
    }
}
