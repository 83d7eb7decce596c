/*
 * Covers the attendance module as lecturer 100002: the lecturer's own lists, a group's lists
 * reached through the groups screens, deleting and adding lists, marking students and the
 * per-student summary. The fake server's data is read and changed directly. lists is its
 * attendance_lists array, and entries maps a list id such as 4501 to that list's array of student
 * entries. Tests shape that data before opening a screen and check the server's state after an
 * action. Dialogs are driven through topDialog and pressDialog, with a wait before acting on each
 * one, since they appear after queued work runs.
 */
package pl.edu.velvaro.mobilny.attendance

import pl.edu.velvaro.mobilny.findShownText
import pl.edu.velvaro.mobilny.tapText
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.view.ViewGroup
import attendance.ui.AttendanceSummaryView
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.material.navigation.NavigationView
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
import java.time.LocalDate
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupsListFragment
import pl.edu.velvaro.mobilny.GroupsModule.openScreen
import pl.edu.velvaro.mobilny.GroupsModule.pressDialog
import pl.edu.velvaro.mobilny.GroupsModule.shown
import pl.edu.velvaro.mobilny.GroupsModule.tapId
import pl.edu.velvaro.mobilny.GroupsModule.topDialog
import pl.edu.velvaro.mobilny.GroupsModule.waitText
import pl.edu.velvaro.mobilny.MainActivity
import pl.poznan.ue.mobilny.R

/** Attendance: my lists, a group's lists, taking attendance and the summary, as the lecturer 100002. */
@RunWith(RobolectricTestRunner::class)
class AttendanceTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * These are getters, not stored values, so each read sees the server's current data after the
     * app's requests have changed it.
     */
    private val lists get() = driver.server.data()["attendance_lists"] as ArrayNode
    private val entries get() = driver.server.data()["attendance_entries"] as ObjectNode

    /** My groups → a group's page → the group's attendance lists, as the lecturer. */
    private fun openGroupLists(): Pair<MainActivity, AttendanceListFragment> {
        // Opens the groups screen as user 100002, then reaches the group's attendance lists by
        // tapping through the group page.
        val main = driver.openScreen(R.id.nav_groups, "100002")
        val groups = driver.shown<GroupsListFragment>(main)
        driver.waitText(groups, "Linear algebra")
        tapText(groups.requireView(), "Linear algebra")
        val group = driver.shown<GroupFragment>(main)
        // Waiting for the semester text makes sure the group page has loaded before its attendance
        // overlay is tapped.
        driver.waitText(group, "Winter semester 2026/27")
        tapId(group.requireView(), R.id.attendanceClickOverlay)
        return main to driver.shown<AttendanceListFragment>(main)
    }

    @Test
    fun myAttendanceListsShowEachListAndOpenIt() {
        val main = driver.openScreen(R.id.nav_attendance, "100002")
        val lists = driver.shown<UserAttendanceListsFragment>(main)

        val screen = driver.waitText(lists, "Linear algebra")
        // A row shows the list's date with its time, plus a line of course code, term, class type
        // and group number.
        assertTrue(screen, screen.contains("${day("2026-12-09")} 10:00"))
        assertTrue(screen, screen.contains("40-ALG, 2026Z, Classes, group 1"))

        tapText(lists.requireView(), "Linear algebra")
        // Reaching the attendance screen is itself the check.
        driver.shown<AttendanceFragment>(main)
    }

    @Test
    fun theAttendanceModuleIsForStaffOnly() {
        val main = driver.signIn().get()
        // the drawer's items are set for the user once the lecturer's tests (off in the app's configuration) are hidden
        driver.settle { !main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_employee_tests).isVisible }

        // signIn with no user argument, unlike openScreen with 100002, must leave the attendance
        // item hidden.
        assertFalse(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_attendance).isVisible)
    }

    @Test
    fun aGroupsListsAreShownWithTheSummary() {
        val (main, fragment) = openGroupLists()

        // the month headers are drawn on the list, not as its rows
        val screen = driver.waitText(fragment, day("2026-12-09", "dd.MM.yyyy"))
        // The same screen text also carries the time of the row and the summary entry.
        assertTrue(screen, screen.contains("10:00"))
        assertTrue(screen, screen.contains(main.getString(R.string.attendance_summary_stats_title)))
    }

    @Test
    fun deletingAListAsksFirstAndIsRefusedWhileItHasEntries() {
        val (main, fragment) = openGroupLists()
        driver.waitText(fragment, day("2026-12-09", "dd.MM.yyyy"))

        // The list still has entries with a mode set; after confirming, the cannot-remove message
        // must appear and the server must still hold its one list.
        tapId(fragment.requireView(), R.id.imageViewRemove)
        driver.settle { topDialog() != null }
        pressDialog()
        // The wait returns false while no dialog is on top, instead of searching a view that does
        // not exist.
        driver.settle { findShownText(topDialog()?.window?.decorView ?: return@settle false, main.getString(R.string.attendance_list_error_cannot_remove)) != null }

        assertTrue(driver.screen(main), driver.screen(main).contains(main.getString(R.string.attendance_list_error_cannot_remove)))
        assertEquals(1, lists.size())
    }

    @Test
    fun deletingAListWithoutEntriesRemovesIt() {
        // With every mode on list 4501 set to null, the list counts as having no entries and may
        // be deleted.
        entries["4501"].forEach { (it as ObjectNode).putNull("attendance_mode") }
        val (main, fragment) = openGroupLists()
        driver.waitText(fragment, day("2026-12-09", "dd.MM.yyyy"))

        tapId(fragment.requireView(), R.id.imageViewRemove)
        driver.settle { topDialog() != null }
        pressDialog()

        // Once the only list is gone, the screen offers to add lists from the timetable.
        driver.waitText(fragment, main.getString(R.string.groups_add_from_timetable))
        assertEquals(0, lists.size())
    }

    @Test
    fun aLongPressOffersToDeleteTheList() {
        entries["4501"].forEach { (it as ObjectNode).putNull("attendance_mode") }
        val (main, fragment) = openGroupLists()
        // row is a lambda, so each call finds the row again after the list reloads; it climbs from
        // the date text through the parents to the item view.
        val row = { generateSequence<View>(findShownText(fragment.requireView(), day("2026-12-09", "dd.MM.yyyy"))) { it.parent as? View }
            .first { it is AttendanceListAttendanceItemView } }
        driver.waitText(fragment, day("2026-12-09", "dd.MM.yyyy"))

        // the choice: delete (first) or cancel
        row().performLongClick()
        driver.settle { topDialog() != null }
        (topDialog() as android.app.AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        driver.settle(1_000) { false }
        assertEquals(1, lists.size())

        row().performLongClick()
        // This waits until the top dialog is the choice list again before picking from it.
        driver.settle { topDialog()?.let { it is android.app.AlertDialog && it.listView != null } == true }
        (topDialog() as android.app.AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
        driver.settle { topDialog()?.window?.decorView?.let { findShownText(it, main.getString(R.string.attendance_remove_confirm)) } != null }
        pressDialog()

        driver.waitText(fragment, main.getString(R.string.groups_add_from_timetable))
        assertEquals(0, lists.size())
    }

    @Test
    fun aGroupWithoutListsGetsThemFromTheTimetable() {
        // With no lists, the group page shows the add-from-timetable entry.
        lists.removeAll()
        val (main, fragment) = openGroupLists()
        driver.waitText(fragment, main.getString(R.string.groups_add_from_timetable))

        tapText(fragment.requireView(), main.getString(R.string.groups_add_from_timetable))
        driver.settle { topDialog() != null }
        // The mode chosen in the dialog is stored on the created list as "remote".
        tapText(topDialog()!!.window!!.decorView, main.getString(R.string.attendance_list_mode_remote))
        tapText(topDialog()!!.window!!.decorView, main.getString(R.string.groups_confirm))

        driver.waitText(fragment, day("2026-12-09", "dd.MM.yyyy"))
        // the past meeting gets its list, the coming one not yet
        assertEquals(1, lists.size())
        assertEquals("${day("2026-12-09")} 10:00:00", lists[0]["date"].asText())
        assertEquals("remote", lists[0]["mode"].asText())
        // The new list gets one entry per student: three here.
        assertEquals(3, entries[lists[0]["id"].asText()].size())
    }

    @Test
    fun aListIsAddedForAChosenDateTimeAndMode() {
        val (main, fragment) = openGroupLists()
        driver.waitText(fragment, day("2026-12-09", "dd.MM.yyyy"))

        tapId(fragment.requireView(), R.id.addMeetingButton)
        driver.settle { topDialog() is DatePickerDialog }
        (topDialog() as DatePickerDialog).let { dialog -> LocalDate.parse(day("2026-12-16")).let { dialog.updateDate(it.year, it.monthValue - 1, it.dayOfMonth) } }
        pressDialog()
        driver.settle { topDialog() is TimePickerDialog }
        (topDialog() as TimePickerDialog).updateTime(12, 15)
        pressDialog()
        // The mode dialog follows the two pickers and is recognised by its confirm text.
        driver.settle { topDialog()?.window?.decorView?.let { findShownText(it, main.getString(R.string.groups_confirm)) } != null }
        tapText(topDialog()!!.window!!.decorView, main.getString(R.string.attendance_list_mode_hybrid))
        tapText(topDialog()!!.window!!.decorView, main.getString(R.string.groups_confirm))

        driver.waitText(fragment, day("2026-12-16", "dd.MM.yyyy"))
        // The new list is appended after the existing one, so it is lists[1].
        assertEquals(2, lists.size())
        assertEquals("${day("2026-12-16")} 12:15:00", lists[1]["date"].asText())
        assertEquals("hybrid", lists[1]["mode"].asText())
    }

    @Test
    fun aGroupWithoutPastMeetingsIsToldSo() {
        lists.removeAll()
        (driver.server.data()["groups_class_dates"] as ArrayNode).remove(0)
        val (main, fragment) = openGroupLists()
        driver.waitText(fragment, main.getString(R.string.groups_add_from_timetable))

        tapText(fragment.requireView(), main.getString(R.string.groups_add_from_timetable))
        driver.settle { topDialog() != null }
        // Confirming with whatever mode is preselected is enough to reach the no-meetings error.
        tapText(topDialog()!!.window!!.decorView, main.getString(R.string.groups_confirm))
        val message = main.getString(R.string.attendance_list_error_no_meetings)
        driver.settle { topDialog()?.window?.decorView?.let { findShownText(it, message) } != null }

        assertTrue(driver.screen(main), driver.screen(main).contains(message))
        assertEquals(0, lists.size())
    }

    @Test
    fun markingTheCurrentStudentPostsTheModeAndMovesOn() {
        val main = driver.openScreen(R.id.nav_attendance, "100002")
        val lists = driver.shown<UserAttendanceListsFragment>(main)
        driver.waitText(lists, "Linear algebra")
        tapText(lists.requireView(), "Linear algebra")
        val fragment = driver.shown<AttendanceFragment>(main)
        // before holds the screen text and serves as the assertion message below.
        val before = driver.waitText(fragment, "Ewa Próbna")

        tapId(fragment.requireView(), R.id.buttonPresent)
        // Ewa is entry 2 of list 4501. Marking her present stores "intramural" there, while entry
        // 1 stays null, so only the current student was posted.
        driver.settle { entries["4501"][2]["attendance_mode"].isTextual }

        assertEquals(before, "intramural", entries["4501"][2]["attendance_mode"].asText())
        assertTrue(entries["4501"][1]["attendance_mode"].isNull)
        // After the post, the screen moves on to Piotr Wzorowy.
        driver.waitText(fragment, "Piotr Wzorowy")
    }

    @Test
    fun aMarkTheServerRefusesIsReportedAndTheListReloaded() {
        val main = driver.openScreen(R.id.nav_attendance, "100002")
        val lists = driver.shown<UserAttendanceListsFragment>(main)
        driver.waitText(lists, "Linear algebra")
        tapText(lists.requireView(), "Linear algebra")
        val fragment = driver.shown<AttendanceFragment>(main)
        driver.waitText(fragment, "Ewa Próbna")
        // the list has passed to another lecturer meanwhile
        (this.lists[0] as ObjectNode).put("owner_id", "100001")

        // With the owner now 100001, the mark posted by 100002 fails and the posting error must
        // show.
        tapId(fragment.requireView(), R.id.buttonPresent)
        val message = main.getString(R.string.attendance_posting_error)
        driver.settle { topDialog()?.window?.decorView?.let { findShownText(it, message) } != null }
        assertTrue(driver.screen(main), driver.screen(main).contains(message))
        pressDialog()

        // back to the server's state: the student is the one to mark again
        driver.waitText(fragment, "Ewa Próbna")
        // The server entry is still null, so the failed mark changed nothing.
        assertTrue(entries["4501"][2]["attendance_mode"].isNull)
    }

    @Test
    fun aListNobodyIsMarkedOnChangesItsModeFromItsHeader() {
        entries["4501"].forEach { (it as ObjectNode).putNull("attendance_mode") }
        val main = driver.openScreen(R.id.nav_attendance, "100002")
        val lists = driver.shown<UserAttendanceListsFragment>(main)
        driver.waitText(lists, "Linear algebra")
        tapText(lists.requireView(), "Linear algebra")
        val fragment = driver.shown<AttendanceFragment>(main)
        driver.waitText(fragment, "Anna Przykładowa")

        // The header's edit button opens the mode dialog; this list has nobody marked on it.
        tapId(fragment.requireView(), R.id.editButton)
        driver.settle { topDialog() != null }
        tapText(topDialog()!!.window!!.decorView, main.getString(R.string.attendance_list_mode_remote))
        tapText(topDialog()!!.window!!.decorView, main.getString(R.string.groups_confirm))
        // The mode changes in place: the count stays 1, so no list was added.
        driver.settle { this.lists[0]["mode"].asText() == "remote" }

        assertEquals("remote", this.lists[0]["mode"].asText())
        assertEquals(1, this.lists.size())
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun theSummaryCountsEachStudentsModesOverTheGroupsLists() {
        // a second list: Anna absent, Piotr present, Ewa not marked
        lists.addObject().put("id", "4502").put("date", "${day("2026-12-02")} 10:00:00").put("mode", "intramural").put("owner_id", "100002")
            .put("course_unit_id", "400101").put("group_number", "1").putObject("course_unit").put("id", "400101")
        // putArray creates the entry array for list 4502 in the server data.
        val second = entries.putArray("4502")
        // Names and sex are copied from the server's users so the summary rows match by full name;
        // the null mode for 100402 leaves Ewa unmarked.
        for ((id, mode) in listOf("100001" to "absence", "100401" to "intramural", "100402" to null)) {
            val user = driver.server.data()["users"][id]
            val entry = second.addObject()
            entry.putObject("student").put("id", id).put("first_name", user["first_name"].asText())
                .put("last_name", user["last_name"].asText()).put("sex", user["sex"].asText())
            entry.put("attendance_mode", mode).put("comment", "")
        }
        val (_, fragment) = openGroupLists()
        driver.waitText(fragment, day("2026-12-09", "dd.MM.yyyy"))

        tapText(fragment.requireView(), fragment.getString(R.string.attendance_summary_stats_title))
        val summary = driver.shown<AttendanceSummaryFragment>(fragment.requireActivity())
        driver.waitText(summary, "Piotr Wzorowy")

        fun counts(name: String): List<String> {
            // single fails if a name is missing or shown twice.
            val row = rows(summary.requireView()).single { it.binding.name.text == name }
            return listOf(row.binding.intramuralCount, row.binding.absentCount, row.binding.unknownCount).map { it.text.toString() }
        }
        // intramural, absent, not marked
        assertEquals(listOf("1", "1", "0"), counts("Anna Przykładowa"))
        // Anna, intramural on 4501 and absent on 4502, gives 1, 1, 0. Piotr, unmarked on 4501 and
        // intramural on 4502, gives 1, 0, 1. Ewa, unmarked on both, gives 0, 0, 2.
        assertEquals(listOf("1", "0", "1"), counts("Piotr Wzorowy"))
        assertEquals(listOf("0", "0", "2"), counts("Ewa Próbna"))
    }

    /**
     * Walks the view tree depth first and collects every summary row in layout order; views that
     * are neither rows nor groups add nothing.
     */
    private fun rows(view: View): List<AttendanceSummaryView> = when (view) {
        is AttendanceSummaryView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }
}
