/*
 * Drives the timetable features through Robolectric with an AppDriver that seeds a class for today
 * on the test server and signs in as a given user id. It then checks where the class appears: the
 * timetable screen, the add-to-calendar dialog, a lecturer's profile list and the home-screen
 * widget. The widget tests call the provider and its RemoteViews factory by hand, in the order a
 * launcher would. That order is onUpdate, then the service's factory and onCreate, then
 * onDataSetChanged after each change.
 */
package pl.edu.velvaro.mobilny.timetable

import pl.edu.velvaro.mobilny.shownTexts
import pl.edu.velvaro.mobilny.tapText
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.meetingstimetable.MeetingsTimetableTest
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.study.addClassToday
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.study.viewsOf
import pl.edu.velvaro.mobilny.timetable.widget.CalendarWidget
import pl.edu.velvaro.mobilny.timetable.widget.CalendarWidgetService
import pl.poznan.ue.mobilny.R

@RunWith(RobolectricTestRunner::class)
class TimetableTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver, seeded
     * data and activities, and tearDown stops them.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun myTimetableShowsTodaysClass() {
        // The class is seeded before the screen opens, so the first load of user 100001's
        // timetable already contains it.
        driver.addClassToday("100001")

        val main = driver.open(R.id.nav_schedule, "100001")

        driver.awaitScreen<TimetableFragment>(main, "Linear algebra")
    }

    @Test
    fun aClassIsAddedToTheDeviceCalendar() {
        driver.addClassToday("100001")
        val main = driver.open(R.id.nav_schedule, "100001")
        driver.awaitScreen<TimetableFragment>(main, "Linear algebra")
        // Tapping the class opens its details dialog. The settle waits until Robolectric reports
        // that dialog as showing, because the non-null assertion on getLatestDialog below depends
        // on it.
        tapText(driver.current(main).requireView(), "Linear algebra")
        driver.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        driver.screen(main)

        ShadowDialog.getLatestDialog()!!.findViewById<android.view.View>(R.id.imageButtonAddMeeting).performClick()

        // The started intent is only captured, not resolved, so no calendar app is needed. The
        // test checks its insert action, the Events content URI and a title containing the class
        // name.
        val intent = driver.nextStarted()
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        assertTrue(intent.getStringExtra(CalendarContract.Events.TITLE)!!.contains("Linear algebra"))
    }

    @Test
    fun aLecturersProfileShowsTheirClasses() {
        // a class of the student's that the lecturer teaches
        driver.addClassToday("100001")

        // The lecturer's profile is reached through the helper in MeetingsTimetableTest, and the
        // seeded class is one that lecturer teaches.
        val main = MeetingsTimetableTest.openLecturer(driver)

        // the rows of the profile's timetable list (today's, its first range)
        val list = viewsOf(driver.current(main).requireView(), ListView::class.java).single()
        // Rows are built through the adapter directly, so rows not laid out on screen are read
        // too. All their texts are joined into one string, which also serves as the assertion's
        // failure message.
        val rows = (0 until list.adapter.count).joinToString("\n") { shownTexts(list.adapter.getView(it, null, list)).joinToString("\n") }
        assertTrue(rows, rows.contains("Linear algebra") && rows.contains("10:00"))
    }

    @Test
    fun theWidgetListsTodaysClasses() {
        driver.signIn("100001")
        driver.addClassToday("100001")
        val manager = AppWidgetManager.getInstance(driver.app)
        // Robolectric's shadow creates a widget instance for this provider and layout. The
        // returned id is what onUpdate and the factory's intent below must share.
        val widgetId = shadowOf(manager).createWidget(CalendarWidget::class.java, R.layout.calendar_widget)

        CalendarWidget().onUpdate(driver.app, manager, intArrayOf(widgetId))
        // The intent carries the widget id as a launcher's would. onCreate must run on the factory
        // before count or getViewAt are read.
        val factory = Robolectric.setupService(CalendarWidgetService::class.java)
            .onGetViewFactory(Intent(driver.app, CalendarWidgetService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        factory.onCreate()

        assertEquals(1, factory.count)
        // The row's RemoteViews are inflated into a throwaway FrameLayout so their shown texts can
        // be collected. Both times of the seeded class must appear.
        val row = factory.getViewAt(0).apply(driver.app, FrameLayout(driver.app))
        val texts = shownTexts(row).joinToString("\n")
        assertTrue(texts, texts.contains("Linear algebra") && texts.contains("10:00") && texts.contains("11:30"))

        // the arrow shows tomorrow, which has no class
        shadowOf(manager).getViewFor(widgetId).findViewById<View>(R.id.btnRight).performClick()
        driver.settle(500) { false }
        // Once the click's work has run, the factory is told the data changed, as the host would
        // tell it, and it reloads for the day now shown.
        factory.onDataSetChanged()
        assertEquals(0, factory.count)
    }

    @Test
    fun theWidgetsReloadIsRefusedWithinTenMinutesOfTheLast() {
        driver.signIn("100001")
        val manager = AppWidgetManager.getInstance(driver.app)
        val widgetId = shadowOf(manager).createWidget(CalendarWidget::class.java, R.layout.calendar_widget)
        CalendarWidget().onUpdate(driver.app, manager, intArrayOf(widgetId))
        val factory = Robolectric.setupService(CalendarWidgetService::class.java)
            .onGetViewFactory(Intent(driver.app, CalendarWidgetService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        factory.onCreate()

        // Pressing reload swaps in the wait button until the list has reloaded.
        shadowOf(manager).getViewFor(widgetId).findViewById<View>(R.id.btnReload).performClick()
        driver.settle(500) { false }
        assertTrue(shadowOf(manager).getViewFor(widgetId).findViewById<View>(R.id.btnWait).visibility == View.VISIBLE)
        // the list reloads, as the host asks it after the data changed, and the reload button comes back
        factory.onDataSetChanged()
        driver.settle(500) { false }
        // After the host-driven reload the reload button is visible again, which makes the second
        // press below possible.
        assertTrue(shadowOf(manager).getViewFor(widgetId).findViewById<View>(R.id.btnReload).visibility == View.VISIBLE)

        shadowOf(manager).getViewFor(widgetId).findViewById<View>(R.id.btnReload).performClick()
        driver.settle(500) { false }

        // The second press comes within ten minutes of the first, so it is refused with a toast
        // and nothing reloads.
        assertEquals(driver.app.getString(R.string.widget_refresh_denied), ShadowToast.getTextOfLatestToast())
    }
}
