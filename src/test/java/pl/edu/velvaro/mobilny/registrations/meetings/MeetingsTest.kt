/*
 * Robolectric tests of signing up for meeting dates as student 100001, on a screen set by the
 * Config qualifiers to 400 by 1600 dp. The server's meetings_participants list, read through
 * participants, holds the sign-ups; signUpOf finds one by user and date id, and the tests check it
 * before and after each action. Most tests reach a meeting's dates through openDates or the hub's
 * cart tab and act with tapIn. Sign-ups go through an AlertDialog with a reason spinner, which the
 * tests fetch with ShadowDialog.getLatestDialog.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import pl.edu.velvaro.mobilny.Match
import pl.edu.velvaro.mobilny.tapText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.day
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.await
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.awaitAnywhere
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.openHubItem
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.tapIn
import pl.poznan.ue.mobilny.R

/** The student's meetings: a course's meetings and their dates to sign up for, and the meetings cart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MeetingsTest {
    private val driver = AppDriver()
    /**
     * A getter, so every use reads the server's current list.
     */
    private val participants get() = driver.server.data()["meetings_participants"] as ArrayNode

    @After
    fun tearDown() = driver.stop()

    /**
     * Returns null when the user has no sign-up for that date, which the tests assert after
     * refusals and sign-offs.
     */
    private fun signUpOf(userId: String, dateId: String) =
        participants.firstOrNull { it["user_id"].asText() == userId && it["meeting_date_id"].asText() == dateId }

    @Test
    fun aDateOfACoursesMeetingIsSignedUpForWithAReason() {
        val main = openDates()
        val dates = driver.screen(main)
        assertTrue(dates, dates.contains("Testowy Jan") && dates.contains("${day("2027-01-12")} 10:00 - 10:15"))

        // The sign-up button of the 10:15 date, date 9002 in the server's data, opens the reason
        // dialog; the wait lets the dialog show before it is fetched.
        tapIn(main, "${day("2027-01-12")} 10:15", R.id.btnMeetingCartSignIn)
        driver.settle(1_000) { false }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // the placeholder reason is refused and the dialog stays open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialog.isShowing)
        assertTrue(driver.screen(main).contains(main.getString(R.string.fragment_meeting_date_sign_up_no_meeting_reason_message)))
        assertEquals(null, signUpOf("100001", "9002"))

        // Spinner position 2 is a real reason; the server stores it as substantiation 62, which is
        // checked below.
        dialog.findViewById<Spinner>(R.id.reasonSpinner)!!.setSelection(2)
        driver.settle(500) { false }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(awaitAnywhere(driver, main, main.getString(R.string.fragment_meeting_date_sign_up_success_message_female)))
        val signUp = signUpOf("100001", "9002")!!
        assertEquals("accepted", signUp["status"].asText())
        assertEquals("62", signUp["substantiation"]["id"].asText())
    }

    /** The student's dates screen of the course's meeting. */
    private fun openDates(): pl.edu.velvaro.mobilny.MainActivity {
        // Each await makes sure the next text is on screen before it is tapped; the last one waits
        // for the 10:15 date row.
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.meetingsItem)
        await(driver, main, "Team project")
        tapText(main, "Team project", Match.PREFIX)
        await(driver, main, "Project consultations")
        tapText(main, "Project consultations", Match.PREFIX)
        await(driver, main, "${day("2027-01-12")} 10:15")
        return main
    }

    @Test
    fun aSignUpTheServerRefusesShowsItsMessage() {
        val main = openDates()
        tapIn(main, "${day("2027-01-12")} 10:15", R.id.btnMeetingCartSignIn)
        driver.settle(1_000) { false }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<Spinner>(R.id.reasonSpinner)!!.setSelection(1)
        driver.settle(500) { false }
        // meanwhile others take the last seat and the last reserve seat
        (driver.server.data()["meetings_dates"][1] as ObjectNode).put("accepted_participants_count", 1).put("waiting_participants_count", 1)
        // The counts change after the dialog has opened, so only the server refuses, and its own
        // text, not an app string, is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(awaitAnywhere(driver, main, "There are no free seats."))
        assertEquals(null, signUpOf("100001", "9002"))
    }

    @Test
    fun aSignedUpDateIsSignedOffOnTheDatesScreen() {
        // A copy of participants[1], renumbered 95009 and moved to date 9001, gives the student a
        // sign-up on the 10:00 date, whose row then offers sign-off.
        participants.add((participants[1] as ObjectNode).deepCopy().put("id", "95009").put("meeting_date_id", "9001"))
        val main = openDates()

        tapIn(main, "${day("2027-01-12")} 10:00", R.id.btnMeetingCartSignOff)

        assertTrue(awaitAnywhere(driver, main, main.getString(R.string.fragment_meeting_date_sign_off_success_message_female)))
        assertEquals(null, signUpOf("100001", "9001"))
    }

    @Test
    fun theLecturersMeetingTimetableShowsTomorrowsDates() {
        // LocalDate.now() is the device's date, so the added date always falls on the next day and
        // the tomorrow filter has an entry whatever day the test runs.
        val tomorrow = java.time.LocalDate.now().plusDays(1).toString()
        val dates = driver.server.data()["meetings_dates"] as ArrayNode
        dates.add((dates[0] as ObjectNode).deepCopy().put("id", "9010").put("start_time", "$tomorrow 12:00:00").put("end_time", "$tomorrow 12:20:00"))
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.meetingsItem)
        await(driver, main, "Team project")
        tapText(main, "Team project", Match.PREFIX)
        await(driver, main, "Testowy Jan")
        tapText(main, "Testowy Jan", Match.PREFIX)
        // The staff member's meetings entry appears only after the profile has loaded, so the test
        // waits for it before clicking.
        driver.settle(3_000) { main.findViewById<android.view.View?>(R.id.meetingsContainer) != null }
        // the staff member's meetings entry shows only where the meetings are switched on in the app's config
        main.findViewById<android.view.View>(R.id.meetingsContainer).performClick()
        driver.settle(2_000) { false }
        main.findViewById<android.view.View>(R.id.textViewTomorrow).performClick()

        val screen = await(driver, main, "12:00")
        assertTrue(screen, screen.contains("Project consultations") && screen.contains("12:00"))

        // a date of the timetable opens that date of the meeting, to sign up for
        tapIn(main, "Project consultations", R.id.clickableOverlay)
        // The timetable row opens MeetingDatesFragment narrowed to that one date: it offers
        // show-all-dates and lists none of the dates of day("2027-01-12").
        val date = await(driver, main, "$tomorrow 12:00 - 12:20")
        assertTrue(driver.current(main) is MeetingDatesFragment)
        assertTrue(date, date.contains(main.getString(R.string.fragment_meeting_dates_show_all_dates)) && !date.contains(day("2027-01-12")))
    }

    @Test
    fun theCartShowsUpcomingSignUpsAndAllOfThem() {
        // Page 1 is the meetings cart; its default filter lists upcoming sign-ups only, and the
        // all filter adds the past one with its time, room, course and lecturer.
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.meetingsItem, page = 1)
        // Anna's only sign-up is past: the upcoming filter has nothing
        val upcoming = await(driver, main, main.getString(R.string.fragment_meeting_registrations_empty_list))
        assertFalse(upcoming, upcoming.contains("Project consultations"))

        tapText(main, main.getString(R.string.fragment_meetings_filter_all), Match.PREFIX)

        val all = await(driver, main, "Project consultations")
        assertTrue(all, all.contains("${day("2026-11-10")} 10:00 - 10:15") && all.contains("Main Building, room 204"))
        assertTrue(all, all.contains("Team project") && all.contains("Jan Testowy"))
    }

    @Test
    fun anUpcomingSignUpIsSignedOffInTheCart() {
        (participants.first { it["id"].asText() == "95001" } as ObjectNode).put("user_id", "100001")
        // Giving sign-up 95001 to the student puts an upcoming sign-up for the 10:00 date in the
        // cart. Signing it off removes the record and brings the first date's accepted count to 0.
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.meetingsItem, page = 1)
        await(driver, main, "${day("2027-01-12")} 10:00")

        tapIn(main, "${day("2027-01-12")} 10:00", R.id.btnMeetingCartSignOff)

        assertTrue(awaitAnywhere(driver, main, main.getString(R.string.fragment_meeting_date_sign_off_success_message_female)))
        assertEquals(null, signUpOf("100001", "9001"))
        assertEquals(0, driver.server.data()["meetings_dates"][0]["accepted_participants_count"].asInt())
    }
}
