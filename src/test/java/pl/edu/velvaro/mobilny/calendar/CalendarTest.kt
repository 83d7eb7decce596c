/*
 * Opens the academic calendar for a student without a programme, waits until the current month's
 * entries are cached, taps today's cell and checks that the day's entry is listed. tapToday finds
 * the month grid whose adapter holds the current month and clicks today's position through the
 * grid, as a tap would. The faculty is added to the server's data before the screen opens, so the
 * first load already has it.
 */
package pl.edu.velvaro.mobilny.calendar

import pl.edu.velvaro.mobilny.shownTexts
import android.view.View
import android.widget.GridView
import app.calendar.DayAdapter
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.study.awaitScreen
import pl.edu.velvaro.mobilny.study.viewsOf
import pl.poznan.ue.mobilny.R
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun theAcademicCalendarListsTheEntriesOfATappedDay() {
        // a student with no programme gets the institution's calendar
        (driver.server.data()["mail_faculties"] as ObjectNode).putObject("00000000").put("id", "00000000")
            .putObject("name").put("pl", "Uniwersytet Przykładowy").put("en", "Example University")
        val main = driver.open(R.id.nav_calendar, "100001")
        driver.awaitScreen<CalendarFragment>(main, "Example University")
        val calendar = driver.current(main) as CalendarFragment

        // the month's entries come in after the screen
        val today = Calendar.getInstance()[Calendar.DAY_OF_YEAR]
        // Cache keys are Calendars; a key whose day of year is today's shows that the month
        // holding today has loaded.
        driver.settle { calendar.calendarData.cache.keys.any { (it as Calendar)[Calendar.DAY_OF_YEAR] == today } }

        tapToday(calendar.requireView())

        assertTrue(driver.settle { shownTexts(calendar.requireView()).joinToString("\n").contains("Christmas break") })
        driver.screen(calendar)
    }

    /** Taps today's cell in the month grid shown. */
    private fun tapToday(root: View) {
        val today = Calendar.getInstance()
        // Returns without tapping when no grid shows the current month, and the assertion after it
        // then fails.
        val grid = viewsOf(root, GridView::class.java).firstOrNull { (it.adapter as? DayAdapter)?.month == today[Calendar.MONTH] } ?: return
        // Year and day of year together identify today's date. first throws if no position holds
        // it.
        val position = (0 until grid.adapter.count).first { position ->
            Calendar.getInstance().apply { time = grid.adapter.getItem(position) as Date }
                .let { it[Calendar.YEAR] == today[Calendar.YEAR] && it[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR] }
        }
        // Child views exist only for the visible positions, offset by firstVisiblePosition. When
        // today's cell is not laid out, the adapter builds a view for the click.
        val cell = grid.getChildAt(position - grid.firstVisiblePosition) ?: grid.adapter.getView(position, null, grid)
        grid.performItemClick(cell, position, grid.adapter.getItemId(position))
    }
}
