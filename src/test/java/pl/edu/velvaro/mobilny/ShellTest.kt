/*
 * Exercises MainActivity as a shell: which screen intent extras open while it runs, how back walks
 * the screen history, and what happens when the session is invalid or missing. The first test
 * delivers each extras bundle to the running activity through its controller's newIntent. It then
 * checks both the fragment class and that every extra reached the fragment's arguments unchanged.
 * The other tests use the drawer and back presses, and read the result from the current fragment,
 * the activity's finishing flag and the next started activity.
 */
package pl.edu.velvaro.mobilny

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.poznan.ue.mobilny.R

/** The main screen's shell: the screen a notification's extras name, and back through the screens. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aNotificationsExtrasOpenTheirScreenInTheRunningApp() {
        // signIn returns the activity controller, which is needed here because newIntent is
        // delivered through it.
        val controller = driver.signIn()
        val main = controller.get()
        // Waiting for a resumed dashboard makes sure the first route replaces a settled screen.
        driver.settle { main.supportFragmentManager.fragments.any { it is DashboardFragment && it.isResumed } }
        // Different keys pick the screen: ACTION names grades and payments, event_type names the
        // report to sign and mcard, and data__is_calendar alone picks the calendar.
        val routes = listOf(
            bundleOf("ACTION" to "NEW_GRADE") to GradesFragment::class.java,
            bundleOf("ACTION" to "PAYMENT_DEADLINE") to PaymentsFragment::class.java,
            bundleOf("event_type" to "EXAM_REPORT_TO_SIGN", "report_id" to "3001") to SignDiplomaExamReportFragment::class.java,
            bundleOf("event_type" to "mcard") to MCardFragment::class.java,
            bundleOf("data__is_calendar" to "true") to CalendarFragment::class.java,
        )

        for ((extras, screen) in routes) {
            controller.newIntent(Intent(main, MainActivity::class.java).putExtras(extras))
            driver.settle(2_000) { false }
            assertEquals(extras.toString(), screen, driver.current(main).javaClass)
            // Every extra must be copied into the fragment's arguments; for the report route that
            // means both event_type and report_id 3001, so the two maps are equal.
            assertEquals(extras.keySet().associateWith { extras.getString(it) },
                extras.keySet().associateWith { driver.current(main).arguments?.getString(it) })
        }

        // an intent that names no screen keeps the one shown
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("ACTION", "NEW_NOTIFICATION"))
        driver.settle(1_000) { false }
        // The last route left the calendar current, so the calendar must still be shown.
        assertEquals(CalendarFragment::class.java, driver.current(main).javaClass)
    }

    @Test
    fun backGoesBackThroughTheScreensToTheDashboardAndAsksBeforeLeaving() {
        val main = driver.signInToDashboard()
        // Grades, then payments, builds a history of two screens above the dashboard.
        driver.select(main, R.id.nav_grades)
        driver.select(main, R.id.nav_payments)

        assertEquals(PaymentsFragment::class.java, driver.current(main).javaClass)
        // Each back press pops one screen, so payments gives way to grades, and grades to the
        // dashboard.
        main.onBackPressed()
        driver.settle(1_000) { false }
        assertEquals(GradesFragment::class.java, driver.current(main).javaClass)

        main.onBackPressed()
        driver.settle(1_000) { false }
        assertEquals(DashboardFragment::class.java, driver.current(main).javaClass)

        // At the dashboard, back does not finish the activity at once: a leave dialog appears, and
        // only its leave button finishes it.
        main.onBackPressed()
        driver.settle(1_000) { false }
        val screen = driver.screen(main)
        assertTrue(screen, screen.contains(main.getString(R.string.core_leave_message)))
        assertFalse(main.isFinishing)
        assertTrue(driver.clickDialogButton(main.getString(R.string.core_leave)))
        assertTrue(main.isFinishing)
    }

    @Test
    fun aSessionTheServerNoLongerKnowsSendsTheUserToSignInAgain() {
        val main = driver.signInToDashboard()
        val token = PreferenceManager.getDefaultSharedPreferences(main).getString("preferences_TOKEN", null)
        // Removing the token from the fake server's OAuth store leaves the app holding a token, in
        // preferences_TOKEN, that the server no longer knows.
        driver.server.oauth().remove(driver.server.oauth().token(token))

        driver.select(main, R.id.nav_payments)

        // Opening payments sends a request; its failure must start LoginActivity and clear the
        // stored tokens.
        assertEquals(LoginActivity::class.java.name, driver.nextStarted().component?.className)
        assertFalse(UsosApi.hasTokens)
    }

    @Test
    fun aNotificationOpenedWhenSignedOutGoesToSignIn() {
        // No sign-in happened, so the NEW_GRADE extra is not followed: the activity starts the
        // login and then finishes itself.
        val main = driver.start<MainActivity>(Intent(driver.app, MainActivity::class.java).putExtra("ACTION", "NEW_GRADE")).get()

        assertEquals(LoginActivity::class.java.name, driver.nextStarted().component?.className)
        driver.settle(1_000) { false }
        assertTrue(main.isFinishing)
    }
}
