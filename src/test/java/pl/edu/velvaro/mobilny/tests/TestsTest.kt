/*
 * Tests the tests module for student 100001: the tests list, a test's tree of points with the
 * final grade, and a push notification of new points that opens only the task it is about. The
 * notification test first turns the module on with switchFeature, and tearDown turns it off again.
 */
package pl.edu.velvaro.mobilny.tests

import pl.edu.velvaro.mobilny.tapText
import android.app.Notification
import android.app.NotificationManager
import app.config.UserModel
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.notifications.MessagingService
import pl.edu.velvaro.mobilny.services.switchFeature
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.poznan.ue.mobilny.R

@RunWith(RobolectricTestRunner::class)
class TestsTest {
    /**
     * Each test gets its own driver, which tearDown stops.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() {
        // The flag lives on the shared Feature.Module.Tests instance, so it is reset after every
        // test to keep the change from leaking into later tests in the JVM.
        switchFeature(Feature.Module.Tests, false)
        driver.stop()
    }

    @Test
    fun myTestResultsShowTheTestTreeWithMyPointsAndGrade() {
        // Opens the tests screen signed in as 100001.
        val main = driver.open(R.id.nav_tests, "100001")
        // Besides the course name, the row lists the groups the test is limited to.
        driver.awaitScreen<TestsListFragment>(main, "Linear algebra", "Limited to groups 1, 3, 11-ALG-101")

        // The tap looks only inside the current fragment's view.
        tapText(driver.current(main).requireView(), "Linear algebra")

        // The whole test's tree shows the task, the points 17.5 and the final grade.
        driver.awaitScreen<GarleZoFragment>(main, "Test 1", "17.5", "Final grade")
    }

    @Test
    fun aNewTestResultsNotificationOpensMyResults() {
        switchFeature(Feature.Module.Tests, true) // off in the app's configuration
        driver.signInToDashboard("100001")
        // Waits until the signed-in user is set before the message is delivered.
        driver.settle { UserModel.current != null }

        // the push of new points, as the push service delivers it
        Robolectric.buildService(MessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("event_type" to "crstests/user_point", "node_id" to "9002", "operation" to "update")))
        // The Robolectric shadow records every notification that is posted.
        val notifications = shadowOf(driver.app.getSystemService(NotificationManager::class.java))
        // The message posts two notifications: its own and a group summary.
        driver.settle { notifications.allNotifications.size == 2 }
        // The summary is told apart by the FLAG_GROUP_SUMMARY bit, and single asserts there is
        // exactly one other notification.
        val notification = notifications.allNotifications.single { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
        assertEquals("You got 17.5 points in Test 1 - Linear algebra", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Starts MainActivity with the intent the notification's PendingIntent wraps, as tapping
        // the notification would.
        val main = driver.start<MainActivity>(shadowOf(notification.contentIntent).savedIntent).get()

        // the task the notification is about, not the whole test
        val screen = driver.awaitScreen<GarleZoFragment>(main, "Test 1", "11-ALG-101")
        // Opened from the notification, the screen shows the task without the test's final grade.
        assertFalse(screen, screen.contains("Final grade"))
    }
}
