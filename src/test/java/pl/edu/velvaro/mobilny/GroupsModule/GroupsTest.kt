/*
 * Checks the groups screens reached from the drawer: the list of a user's groups per term, and a
 * group's page. The page is checked for its people and meetings, the meeting filter, and the
 * calendar and map intents. openScreen, shown and waitText come from the helpers next to this
 * file: they close the first-start dialogs, wait for a resumed fragment and wait for a text.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import pl.edu.velvaro.mobilny.tapText
import android.content.Intent
import android.provider.CalendarContract
import com.fasterxml.jackson.databind.node.ArrayNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.day
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.poznan.ue.mobilny.R
import java.text.SimpleDateFormat
import java.util.Locale

/** My groups and a group's page, from the drawer. */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun myGroupsListsTheGroupsOfEachTerm() {
        // openScreen closes the what's-new dialog, so later taps reach the list.
        val main = driver.openScreen(R.id.nav_groups)
        val list = driver.shown<GroupsListFragment>(main)

        val screen = driver.waitText(list, "Linear algebra")
        // A row shows the class type, the group number and the group's code.
        assertTrue(screen, screen.contains("Classes, group 1, 40-ALG"))
    }

    @Test
    fun aUserWithoutGroupsSeesTheEmptyMessage() {
        (driver.server.data()["groups_groups"] as ArrayNode).removeAll()
        // With the groups array emptied, the list has nothing to show.
        val main = driver.openScreen(R.id.nav_groups)
        val list = driver.shown<GroupsListFragment>(main)

        val screen = driver.waitText(list, main.getString(R.string.fragment_dashboard_groups_empty))
        assertFalse(screen, screen.contains("Linear algebra"))
    }

    /**
     * The qualifier makes the screen 2000dp high, so more of the long group page fits on it at
     * once.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun aGroupShowsItsTermLecturersParticipantsAndMeetings() {
        // Signs in as 100002, a lecturer of the group, who is offered the attendance lists.
        val main = driver.openScreen(R.id.nav_groups, "100002")
        val list = driver.shown<GroupsListFragment>(main)
        driver.waitText(list, "Linear algebra")

        tapText(list.requireView(), "Linear algebra")
        val group = driver.shown<GroupFragment>(main)

        val screen = driver.waitText(group, "Winter semester 2026/27")
        // people are shown by last name, and only the coming meetings at first
        for (text in listOf("Linear algebra", "40-ALG", "Testowy Jan", "Przykładowa Anna", "Wzorowy Piotr", "Próbna Ewa",
                day("2027-01-13", "d MMMM yyyy"), "Room 101", main.getString(R.string.attendance_list_title) + " (1)")) {
            // day here formats a date with the given pattern. The attendance title carries the
            // count "(1)".
            assertTrue("$text in\n$screen", screen.contains(text))
        }
        // At first only coming meetings are shown, so the earlier meeting is absent.
        assertFalse(screen, screen.contains(day("2026-12-09", "d MMMM yyyy")))
        // The all-meetings filter adds the past meetings, written with the weekday.
        tapId(group.requireView(), R.id.allMeetingsFilter)
        driver.waitText(group, day("2026-12-09", "EEE d MMMM yyyy"))
        // the lecturer opens the group's attendance lists from its page
        tapId(group.requireView(), R.id.attendanceClickOverlay)
        // The overlay opens the attendance lists.
        driver.shown<AttendanceListFragment>(main)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aMeetingGoesToTheCalendarAndTheMap() {
        val main = driver.openScreen(R.id.nav_groups)
        val list = driver.shown<GroupsListFragment>(main)
        driver.waitText(list, "Linear algebra")
        tapText(list.requireView(), "Linear algebra")
        val group = driver.shown<GroupFragment>(main)
        // Waits for the meeting row, whose buttons are tapped next.
        driver.waitText(group, day("2027-01-13", "d MMMM yyyy"))

        tapId(group.requireView(), R.id.imageButtonCalendar)
        // Skips any intents started before, up to the calendar insert.
        var intent = driver.nextStarted()
        while (intent.action != Intent.ACTION_INSERT) intent = driver.nextStarted()

        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        assertEquals("Linear algebra - Classes", intent.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Example Building 101", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        // The start is parsed in the default time zone, as the meeting's own time is.
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse("${day("2027-01-13")} 10:00:00")!!.time
        assertEquals(start, intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        // The meeting lasts 90 minutes: 90 × 60,000 = 5,400,000 ms after the start.
        assertEquals(start + 90 * 60_000, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))

        tapId(group.requireView(), R.id.imageButtonLocation)
        intent = driver.nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The map intent is a geo URI with the coordinates repeated in the query. The building's
        // name is the label, with its space percent-encoded.
        assertEquals("geo:52.4,16.9?q=52.4,16.9(Example%20Building)", intent.dataString)
    }
}
