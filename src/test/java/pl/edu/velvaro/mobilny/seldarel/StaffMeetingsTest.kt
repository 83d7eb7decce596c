/*
 * Runs the lecturer's meetings screens under Robolectric and checks both what the screens show and
 * what the driver's server data holds after each action. The helpers build on each other:
 * openMeetings opens the staff hub's meetings item, openParticipants goes on into the upcoming
 * date's participants, and openAddParticipant opens the add dialog on top of that list. Assertions
 * read the "meetings_participants" array through participant(), which re-reads the store on every
 * call, so they see what the app wrote. CalendarStandIn takes the device calendar's place and
 * keeps inserted events in a static list that the calendar test clears before use.
 */
package pl.edu.velvaro.mobilny.seldarel

import pl.edu.velvaro.mobilny.Match
import pl.edu.velvaro.mobilny.tapText
import android.Manifest
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.node.ArrayNode
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.day
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.await
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.awaitAnywhere
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.openHubItem
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.tapIn
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.poznan.ue.mobilny.R

/** The lecturer's meetings (staff user 100002): the meetings run, their dates, the participants and their notes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StaffMeetingsTest {
    /**
     * JUnit creates a new instance of the class for each test, so every test gets its own driver,
     * and tearDown stops it.
     */
    private val driver = AppDriver()
    /**
     * This is a getter rather than a stored value, so each read goes back to the server's data and
     * sees the array as the app last left it. The cast fails if the key is missing or is not an
     * array.
     */
    private val participants get() = driver.server.data()["meetings_participants"] as ArrayNode

    /**
     * Runs after every test, including failed ones, so the driver is always stopped.
     */
    @After
    fun tearDown() = driver.stop()

    /**
     * Ids are compared as text, so numeric and string ids match alike. first throws
     * NoSuchElementException when no participant has the id.
     */
    private fun participant(id: String) = participants.first { it["id"].asText() == id }

    /**
     * Takes the newest dialog that is still showing and skips any dismissed ones left in
     * Robolectric's list. It throws if no dialog is showing.
     */
    private fun lastDialog(): Dialog = ShadowDialog.getShownDialogs().last(Dialog::isShowing)

    /** The participants list of the upcoming date with its add-participant dialog open. */
    private fun openAddParticipant(): Pair<MainActivity, Dialog> {
        val main = openParticipants()
        main.findViewById<View>(R.id.imgAddParticipant).performClick()
        // The predicate never holds, so this call only lets pending work run before the newest
        // dialog is taken.
        driver.settle(2_000) { false }
        return main to lastDialog()
    }

    private fun openMeetings(): MainActivity {
        // Opens the employee hub as user 100002 and taps its meetings item, using the shared
        // registrations helper.
        val main = openHubItem(driver, R.id.nav_employee_registrations, "100002", R.id.meetingsItem)
        // Waits for the meeting's title so that the tap in the next step finds a loaded row.
        await(driver, main, "Project consultations")
        return main
    }

    /** The participants of the meeting's upcoming date 2027-01-12 10:00. */
    private fun openParticipants(): MainActivity {
        val main = openMeetings()
        // PREFIX matching is used because the row's text continues after the title.
        tapText(main, "Project consultations", Match.PREFIX)
        // The date is formatted by day() so that it matches how the app renders it. The rows read
        // like "<day> 10:00 - 10:15", so the start time is followed by more text and is matched as
        // a prefix.
        await(driver, main, "${day("2027-01-12")} 10:00")
        tapText(main, "${day("2027-01-12")} 10:00", Match.PREFIX)
        await(driver, main, "Próbna Maria")
        // Checks that navigation reached the participants screen, not just that the name appears
        // somewhere.
        assertTrue(driver.current(main) is MeetingParticipantsFragment)
        return main
    }

    @Test
    fun theStaffHubOpensTheMeetingsIRun() {
        val main = openMeetings()

        val screen = driver.screen(main)
        // The screen is passed as the assertion message, so a failure prints everything that was
        // shown.
        assertTrue(screen, screen.contains("Team project") && screen.contains("${day("2027-01-12")} 10:00"))
    }

    @Test
    fun aLecturerWithNoMeetingsSeesTheEmptyList() {
        (driver.server.data()["meetings"] as ArrayNode).removeAll()
        val main = openHubItem(driver, R.id.nav_employee_registrations, "100002", R.id.meetingsItem)

        // The expected text is taken from the string resource, so it matches the test's locale.
        val empty = main.getString(R.string.fragment_meeting_registrations_empty_list)
        assertTrue(await(driver, main, empty).contains(empty))
    }

    @Test
    fun theMeetingsDatesAreUpcomingOrAll() {
        val main = openMeetings()
        tapText(main, "Project consultations", Match.PREFIX)

        // Waiting for the 10:15 slot confirms the dates have loaded before the other rows are
        // checked.
        val upcoming = await(driver, main, "${day("2027-01-12")} 10:15")
        assertTrue(driver.current(main) is MeetingDatesFragment)
        assertTrue(upcoming, upcoming.contains("${day("2027-01-12")} 10:00") && upcoming.contains("Winter semester 2026/27"))
        // The default filter shows only upcoming dates, so the earlier date in November must be
        // absent.
        assertFalse(upcoming, upcoming.contains(day("2026-11-10")))

        // Switches the filter to all dates. After that the past date appears with its full range
        // "10:00 - 10:15".
        tapText(main, main.getString(R.string.fragment_meetings_filter_all), Match.PREFIX)
        assertTrue(await(driver, main, day("2026-11-10")).contains("${day("2026-11-10")} 10:00 - 10:15"))
    }

    @Test
    fun theMeetingsDatesAreAddedToTheCalendar() {
        // Both calendar permissions are granted up front, so the app's permission check passes
        // without a prompt.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Registers CalendarStandIn under CalendarContract.AUTHORITY, so the app's calendar
        // queries and inserts reach it.
        Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        // The events list lives in the companion object and outlives a single test, so it is
        // emptied first to make the count start at zero.
        CalendarStandIn.events.clear()
        val main = openMeetings()
        tapText(main, "Project consultations", Match.PREFIX)
        await(driver, main, "${day("2027-01-12")} 10:15")

        main.findViewById<View>(R.id.imgAddToCalendar).performClick()
        // The confirmation dialog states how many dates will be added; the meeting has three.
        assertTrue(await(driver, main, "Add 3 meetings to your calendar?").contains("Add 3 meetings to your calendar?"))
        driver.clickDialogButton(main.getString(R.string.yes))

        // Waits up to 5 s for the third insert, since the inserts happen after the dialog closes.
        driver.settle(5_000) { CalendarStandIn.events.size == 3 }
        assertEquals(3, CalendarStandIn.events.size)
        assertEquals(setOf("Project consultations"), CalendarStandIn.events.map { it.getAsString(CalendarContract.Events.TITLE) }.toSet())
        // The calendar location reads "Main Building - 204", while the participants screen shows
        // "Main Building, room 204". The two are formatted separately.
        assertEquals("Main Building - 204", CalendarStandIn.events[0].getAsString(CalendarContract.Events.EVENT_LOCATION))
    }

    /** The device's calendar provider: one calendar, and the events inserted into it. */
    class CalendarStandIn : ContentProvider() {
        companion object {
            /**
             * This list is shared by every provider instance Robolectric creates and by every test
             * in the JVM.
             */
            val events = mutableListOf<ContentValues>()
        }

        override fun onCreate() = true
        /**
         * Every query, whatever its URI or selection, gets one calendar row of two values.
         * MatrixCursor takes the projection as its columns, so addRow accepts the row only when
         * the projection names exactly two columns.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf("1", "Kalendarz")) }
        /**
         * Records the values as given; a null values argument fails on the non-null assertion.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            events.add(values!!)
            // The returned URI ends in the 1-based insert count, so the third insert yields
            // "<uri>/3".
            return Uri.withAppendedPath(uri, events.size.toString())
        }
        /**
         * The remaining operations report no MIME type and no changed rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aParticipantIsRejectedWithACommentAndAcceptedAgain() {
        val main = openParticipants()
        // The participants screen also shows the date's place.
        assertTrue(driver.screen(main).contains("Main Building, room 204"))

        // Taps the reject button inside the row that holds that participant's name.
        tapIn(main, "Próbna Maria", R.id.imageButtonReject)
        driver.settle(1_000) { false }
        val dialog = lastDialog()
        dialog.findViewById<EditText>(R.id.reasonInput).setText("Termin zajęty")
        // android.R.id.button1 is the dialog's positive button.
        dialog.findViewById<View>(android.R.id.button1).performClick()
        // (its message is put on the reason dialog, which closes at once)
        driver.settle(10_000) { participant("95001")["status"].asText() == "rejected" }
        // The status is read from the server's data, so this checks what the app sent, not just
        // what it displays.
        assertEquals("rejected", participant("95001")["status"].asText())
        assertEquals("Termin zajęty", participant("95001")["rejection_substantiation_message"].asText())
        // The reason typed by the user lands in rejection_substantiation_message, while
        // rejection_substantiation stays null.
        assertTrue(participant("95001")["rejection_substantiation"].isNull)

        // the list reloads without her
        assertTrue(driver.settle(10_000) { !driver.screen(main).contains("Próbna Maria") })
        // The rejected participant is listed only under the rejected tab.
        tapText(main, main.getString(R.string.fragment_employee_meeting_participants_rejected_list), Match.PREFIX)
        await(driver, main, "Próbna Maria")
        tapIn(main, "Próbna Maria", R.id.imageButtonAccept)

        // The success message is searched for beyond the current screen.
        assertTrue(awaitAnywhere(driver, main, main.getString(R.string.fragment_employee_meeting_participant_acceptation_success_message)))
        assertEquals("accepted", participant("95001")["status"].asText())
    }

    @Test
    fun anOutsiderIsAddedOnlyWithAFullName() {
        val (main, dialog) = openAddParticipant()
        // Switches the dialog to a person from outside the university, which asks for a first and
        // last name.
        dialog.findViewById<View>(R.id.radioPersonNotFromUsos).performClick()
        driver.settle(1_000) { false }

        // Confirming with both names empty must keep the dialog open and show the validation text.
        dialog.findViewById<View>(android.R.id.button1).performClick()
        assertTrue(dialog.isShowing)
        assertTrue(driver.screen(main).contains(main.getString(R.string.fragment_umail_validation_inputs)))

        (dialog.findViewById<TextInputLayout>(R.id.nameEditText)).editText!!.setText("Ewa")
        (dialog.findViewById<TextInputLayout>(R.id.lastNameEditText)).editText!!.setText("Gościnna")
        // Confirms again now that both names are filled in.
        dialog.findViewById<View>(android.R.id.button1).performClick()

        driver.settle(5_000) { participants.any { it["external_last_name"]?.asText() == "Gościnna" } }
        driver.screen(main)
        val added = participants.first { it["external_last_name"]?.asText() == "Gościnna" }
        // 9001 is the id of the upcoming date the dialog was opened from.
        assertEquals("9001", added["meeting_date_id"].asText())
        assertTrue(added["is_external"].asBoolean())
        // A participant added by the lecturer is stored as accepted right away.
        assertEquals("accepted", added["status"].asText())
        // The list shows the last name before the first name.
        assertTrue(await(driver, main, "Gościnna Ewa").contains("Gościnna Ewa"))
    }

    @Test
    fun aPersonOfTheUniversityIsAddedAndListed() {
        val (main, dialog) = openAddParticipant()
        // Typing the name starts the search; results arrive asynchronously.
        dialog.findViewById<EditText>(R.id.searchEditText).setText("Wzorcowy")
        val results = dialog.findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        // Waits up to 5 s until the results list has at least one row.
        driver.settle(5_000) { results.childCount > 0 }
        (results.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        // Confirms after the first result row has been tapped.
        dialog.findViewById<View>(android.R.id.button1).performClick()

        // 100302 is the user id the server's data holds for the searched person.
        driver.settle(5_000) { participants.any { it["user_id"]?.asText() == "100302" } }
        assertTrue(await(driver, main, "Wzorcowy Tomasz").contains("Wzorcowy Tomasz"))
    }

    @Test
    fun aParticipantsNotesAreSavedAndDeleted() {
        val main = openParticipants()
        tapText(main, "Próbna Maria", Match.PREFIX)
        // The participant's existing public note marks when the detail screen has loaded.
        val screen = await(driver, main, "Plan projektu przyjęty.")
        assertTrue(driver.current(main) is MeetingParticipantFragment)
        assertTrue(screen, screen.contains("Computer Science"))

        // The fragment is kept so that its views can be looked up again after each action.
        val fragment = driver.current(main)
        fragment.requireView().findViewById<TextInputLayout>(R.id.privateNote)
            .editText!!.setText("Dobrze przygotowana")
        fragment.requireView().findViewById<View>(R.id.save).performClick()
        // Waits until the save reaches the server and private_notes holds an entry.
        driver.settle(5_000) { participant("95001")["private_notes"].size() > 0 }
        assertEquals("Dobrze przygotowana", participant("95001")["private_notes"][0]["private_note"].asText())

        fragment.requireView().findViewById<View>(R.id.imageButtonDeletePublicNote).performClick()
        // The delete asks for confirmation first, through its own popup button.
        driver.clickDialogButton(main.getString(R.string.popup_delete_button_label))
        // Waits until the public_notes array in the server's data is empty.
        driver.settle(5_000) { participant("95001")["public_notes"].isEmpty }
        assertTrue(participant("95001")["public_notes"].isEmpty)
    }
}
