/*
 * Tests signing a diploma exam report opened from a notification, as lecturer 100002.
 * openFromNotification signs in, starts MainActivity with the notification's extras and waits for
 * the report screen. The tests then tap sign and check the report's signed flag in the server's
 * data and the snackbar message.
 */
package pl.edu.velvaro.mobilny.theses

import pl.edu.velvaro.mobilny.tapText
import android.content.Intent
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.study.snackbarText
import pl.poznan.ue.mobilny.R

@RunWith(RobolectricTestRunner::class)
class ThesesTest {
    /**
     * Each test gets its own driver, which tearDown stops.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aReportToSignFromItsNotificationIsSigned() {
        val main = openFromNotification()

        // The sign button is found by its localized label.
        tapText(main, main.getString(R.string.fragment_theses_sign_button))

        // settle's result is asserted directly, so the test fails if report 6001 is not marked
        // signed in time.
        assertTrue(driver.settle { driver.server.data()["study_diploma_reports"]["6001"]["signed"].asBoolean() })
        // The snackbar is read from the whole window until it shows the success message.
        assertTrue(driver.settle { snackbarText(main) == main.getString(R.string.fragment_theses_sign_success) })
    }

    @Test
    fun aReportSignedInTheMeantimeIsRefusedWithItsReason() {
        // The report is marked signed in the server's data only after the screen has loaded, so
        // the app still offers the sign button.
        val main = openFromNotification()
        (driver.server.data()["study_diploma_reports"]["6001"] as ObjectNode).put("signed", true)

        tapText(main, main.getString(R.string.fragment_theses_sign_button))

        // The server refuses, and its reason is shown as the report-signed message.
        assertTrue(driver.settle { snackbarText(main) == main.getString(R.string.fragment_theses_sign_report_signed) })
    }

    private fun openFromNotification(): MainActivity {
        // The user must be signed in before the activity starts from the notification.
        driver.signIn("100002")
        // The extras are those a report notification carries, and they send MainActivity straight
        // to report 6001.
        val main = driver.start<MainActivity>(Intent(driver.app, MainActivity::class.java)
            .putExtra("event_type", "EXAM_REPORT_TO_SIGN").putExtra("report_id", "6001")).get()
        // The screen has loaded once it shows the report's thesis and the passed result.
        driver.awaitScreen<SignDiplomaExamReportFragment>(main, "Diploma exam report", "Graphs in practice",
            main.getString(R.string.fragment_theses_exam_result_passed))
        return main
    }
}
