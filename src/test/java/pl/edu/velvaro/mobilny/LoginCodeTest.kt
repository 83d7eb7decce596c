/*
 * Checks that a one-time login code pushed to the app shows from its notification. The test
 * delivers a RemoteMessage straight to MessagingService, finds the notification it posts, and
 * starts NewLoginCodeActivity from the intent saved in that notification. The code, its message
 * and its timer must then be shown.
 */
package pl.edu.velvaro.mobilny

import android.app.Notification
import android.app.NotificationManager
import app.config.UserModel
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.notifications.MessagingService
import pl.poznan.ue.mobilny.R

/** A one-time login code, pushed to the app, shown from its notification. */
@RunWith(RobolectricTestRunner::class)
class LoginCodeTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aLoginCodeMessageShowsTheCodeWithItsValidity() {
        driver.signInToDashboard()
        // Waits until the signed-in user is set before the message arrives.
        driver.settle { UserModel.current != null }
        // The message's times are Unix seconds.
        val now = System.currentTimeMillis() / 1000

        // The code was issued 30 seconds ago and is valid for 270 more, 300 seconds in all. That
        // leaves it still valid, so the timer shows.
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(
            "event_type" to "onetimecode", "data__code" to "482915",
            "message__en" to "Sign in to the exam room computer", "message__pl" to "Logowanie do komputera w sali egzaminacyjnej",
            "data__issued" to "${now - 30}", "data__valid_until" to "${now + 270}")))

        val notifications = shadowOf(driver.app.getSystemService(NotificationManager::class.java))
        // A group summary may be posted alongside the notification. Exactly one notification must
        // remain once summaries are left out.
        val notification = notifications.allNotifications.single { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
        // Starts the activity from the intent saved in the notification's content PendingIntent,
        // as a tap on the notification would.
        val codeScreen = driver.start<NewLoginCodeActivity>(shadowOf(notification.contentIntent).savedIntent).get()
        val screen = driver.screen(codeScreen)
        assertTrue(screen, screen.contains(codeScreen.getString(R.string.login_code_title)))
        assertTrue(screen, screen.contains("482915"))
        assertTrue(screen, screen.contains("Sign in to the exam room computer"))
        assertTrue(codeScreen.timerWrapView.isShown)
        // Finishes the code screen before teardown, which also ends its timer.
        codeScreen.finish()
    }
}
