/*
 * Drives the app's messaging service with push payloads built from plain key-value pairs and
 * checks the notifications it posts. Each test signs in through the shared driver first, because
 * the last case shows nothing is posted once the tokens are cleared. The notification manager's
 * shadow collects every posted notification, and posted() drops group summaries so that one
 * message counts once. A tap is reproduced by reading the Intent saved behind a notification's
 * content intent, starting MainActivity with it, and then asking the driver which screen is
 * current.
 */
package pl.edu.velvaro.mobilny

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import app.config.UserModel
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.notifications.MessagingService
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.poznan.ue.mobilny.R

/** Push messages, delivered to the messaging service as the push service does, and their notifications. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * One driver per test owns the app, the fake server and the started activities, and tearDown
     * stops it after every test.
     */
    private val driver = AppDriver()
    /**
     * Lazy, so the system service is looked up on first use, after the driver's app exists; its
     * shadow records every notification posted.
     */
    private val notifications by lazy { shadowOf(driver.app.getSystemService(NotificationManager::class.java)) }

    @After
    fun tearDown() = driver.stop()

    /**
     * Each call builds and creates a fresh service, then hands it a RemoteMessage made from
     * exactly the given pairs.
     */
    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data)))

    /** The notifications posted (not their group summaries). */
    private fun posted(): List<Notification> =
        notifications.allNotifications.filter { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }

    /**
     * The Kotlin toString on a missing text gives "null", so an assertion on a notification
     * without text fails rather than throws.
     */
    private fun text(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * The content intent is a PendingIntent, and its shadow keeps the Intent it was created with,
     * which is what a tap would launch.
     */
    private fun tapIntent(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun aNewGradeIsNotifiedAndItsNotificationOpensTheGrades() {
        driver.signInToDashboard()
        // Waiting for UserModel.current makes sure the signed-in user is loaded before the push
        // arrives.
        driver.settle { UserModel.current != null }

        // The grade event names only the exam and its session, so the grade and course name in the
        // text must come from the fake server's data for exam 700101; settle waits for that to
        // finish.
        receive("event_type" to "grades/grade", "exam_id" to "700101", "exam_session_number" to "1", "operation" to "create")
        driver.settle { posted().isNotEmpty() }

        val notification = posted().single()
        // The title is the fallback string even when the grade is found; only the text carries the
        // grade, written 4,5 with a decimal comma, and the course name.
        assertEquals(driver.app.getString(R.string.notify_grade_fallback), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(text(notification), text(notification).contains("4,5") && text(notification).contains("Mathematical analysis"))
        // The idle span after start lets the screen switch finish before the current fragment is
        // read.
        val main = driver.start<MainActivity>(tapIntent(notification)).get()
        driver.settle(2_000) { false }
        val screen = driver.current(main)
        assertTrue(screen.toString(), screen is GradesFragment)
        // The exam id travels from the push data through the tap intent into the fragment's
        // EXAM_ID argument.
        assertEquals("700101", screen.arguments?.getString("EXAM_ID"))
    }

    @Test
    fun otherMessagesOpenTheCalendarOrALinkOrSayLessAndNoneComesWhenSignedOut() {
        driver.signInToDashboard()
        driver.settle { UserModel.current != null }

        // data__is_calendar sends the tap to the calendar, and message__en is the text shown.
        receive("event_type" to "calendar/event", "message__en" to "The dean's hours have changed", "data__is_calendar" to "true")
        driver.settle { posted().size == 1 }
        val event = posted().single { text(it) == "The dean's hours have changed" }
        val main = driver.start<MainActivity>(tapIntent(event)).get()
        driver.settle(2_000) { false }
        assertTrue(driver.current(main) is CalendarFragment)

        // a grade the server doesn't have still notifies, with the general text
        receive("event_type" to "grades/grade", "exam_id" to "799999", "exam_session_number" to "1", "operation" to "create")
        // Exam 799999 is not in the server data, yet a second notification appears, with the
        // fallback string as its text instead of a grade line.
        driver.settle { posted().size == 2 }
        assertTrue(posted().any { text(it) == driver.app.getString(R.string.notify_grade_fallback) })

        // data__details_url makes the tap open the link outside the app: an ACTION_VIEW intent
        // whose data is the URL.
        receive("event_type" to "calendar/event", "message__en" to "See the new rules", "data__details_url" to "https://www.example.org/rules")
        driver.settle { posted().size == 3 }
        val link = tapIntent(posted().single { text(it) == "See the new rules" })
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.example.org/rules", link.dataString)

        // With the tokens cleared, nothing may be posted; waiting a fixed span and still counting
        // 3 shows that no fourth notification came.
        UsosApi.clearApiTokens(driver.app)
        receive("event_type" to "calendar/event", "message__en" to "Signed out")
        driver.settle(1_000) { false }
        assertEquals(3, posted().size)
    }

    @Test
    fun aNewPushTokenIsSentToTheServer() {
        driver.signInToDashboard()

        // onNewToken is called directly on a created service, as the push library does when it
        // issues a token.
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("push-token-1")

        // The fake server files tokens under the user id, here 100001; settle returns whether the
        // entry appeared, so a timeout fails the test.
        assertTrue(driver.settle { driver.server.data()["fcm_tokens"].has("100001") })
        assertEquals("push-token-1", driver.server.data()["fcm_tokens"]["100001"]["token"].asText())
    }
}
