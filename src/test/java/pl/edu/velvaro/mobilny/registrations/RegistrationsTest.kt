/*
 * Robolectric tests for course registration, run on a tall w400dp-h1600dp screen. Each test edits
 * the stub server's data through data, then opens a hub item and follows the taps of a student to
 * the registrations, a round's course list or the cart. The await, awaitAnywhere, openHubItem and
 * tapIn helpers of RegistrationsScreens open those screens and wait for their text. After a
 * registration or unregistration, the tests check both the message shown and the server's rows:
 * the course's user_registration_status, its count and the cart.
 */
package pl.edu.velvaro.mobilny.registrations

import pl.edu.velvaro.mobilny.Match
import pl.edu.velvaro.mobilny.tapText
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
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.day
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.await
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.awaitAnywhere
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.openHubItem
import pl.edu.velvaro.mobilny.registrations.RegistrationsScreens.tapIn
import pl.edu.velvaro.mobilny.registrations.courses.CartFragment
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import pl.poznan.ue.mobilny.R

/** The student's course registrations: the hub, the registrations and their rounds, a round's courses, the cart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class RegistrationsTest {
    private val driver = AppDriver()
    /**
     * A getter, so each access reads the current server's data, not a copy taken when the test was
     * built.
     */
    private val data get() = driver.server.data()

    @After
    fun tearDown() = driver.stop()

    /**
     * The round's course with the given id, as a mutable object. Kotlin's first throws when no
     * course matches.
     */
    private fun roundCourse(id: String) =
        (data["registrations_round_courses"] as ArrayNode).first { it["course"]["id"].asText() == id } as ObjectNode

    /** Anna studies one programme, whose faculty runs the registration. */
    private fun addProgramme() {
        (data["user_programmes"] as ArrayNode).addObject().put("id", "5001").put("user_id", "100001")
            .putObject("programme").put("id", "S1-INF").putObject("faculty").put("id", "10")
        (data["programmes"] as ObjectNode).putObject("S1-INF").put("id", "S1-INF").putObject("faculty").put("id", "10")
    }

    @Test
    fun theHubOffersRegisterAndCartTabs() {
        val main = driver.open(R.id.nav_registrations, "100001")
        driver.settle(1_000) { false }

        val screen = driver.screen(main)
        assertTrue(screen, screen.contains("Register") && screen.contains("Cart") && screen.contains("Courses"))
        // the exams and colloquiums items are switched off in the app's config
        assertFalse(screen, screen.contains("Exams"))
    }

    @Test
    fun theRegistrationsShowTheirRoundsAndAWebOnlyRoundSaysSo() {
        (data["registrations_user_registrations"][0]["rounds"] as ArrayNode).addObject().put("id", "503")
            .put("registration_mode", "direct_for_courses_and_groups").put("status", "active")
            .put("start_date", "2026-12-01 08:00:00").put("end_date", "2027-01-31 23:59:00").put("selection_limit", "5")
            .putObject("name").put("pl", "Tura bezpośrednia").put("en", "Direct round")
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.coursesItem)

        val screen = await(driver, main, "First round")
        assertTrue(screen, screen.contains("Direct round"))
        assertTrue(screen, screen.contains("OB-2026") && screen.contains("Elective courses 2026/27"))
        assertTrue(screen, screen.contains("Groups round") && screen.contains("${day("2026-12-01")} 08:00 - ${day("2027-01-31")} 23:59"))
        // The seeded closed round must not be listed.
        assertFalse("closed rounds are hidden", screen.contains("Preliminary round"))

        tapText(main, "Groups round", Match.PREFIX)
        // Tapping a round that the app cannot register for shows the message that it is available
        // only on the website.
        assertTrue(await(driver, main, "only on the website").contains(main.getString(R.string.register_for_courses_round_only_in_usosweb)))
    }

    @Test
    fun aCourseOfTheRoundIsRegisteredFor() {
        // Adds the student's programme, which is also done in the other tests that register for a
        // course.
        addProgramme()
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.coursesItem)
        await(driver, main, "First round")
        tapText(main, "First round", Match.PREFIX)
        await(driver, main, "Seminar: artificial intelligence")
        assertTrue(driver.current(main) is CoursesFragment)
        driver.settle(500) { false }

        tapIn(main, "Seminar: artificial intelligence", R.id.actionRegisterImage)

        // Waits up to ten seconds for the server to record the registration before anything is
        // asserted.
        driver.settle(10_000) { roundCourse("0300-SEM-AI")["user_registration_status"].asText() == "accepted" }
        assertEquals("accepted", roundCourse("0300-SEM-AI")["user_registration_status"].asText())
        // The count goes up by one with the registration, which shows it as 13 of the limit of 20.
        val screen = await(driver, main, "Registered: 13 / 20")
        assertTrue(screen, screen.contains("Registered: 13 / 20"))
        assertTrue((data["registrations_cart"] as ArrayNode).any { it["course"]["id"].asText() == "0300-SEM-AI" })
    }

    @Test
    fun aCourseOfTheRoundIsUnregisteredFrom() {
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.coursesItem)
        await(driver, main, "First round")
        tapText(main, "First round", Match.PREFIX)
        await(driver, main, "Applied cryptography")
        driver.settle(500) { false }

        tapIn(main, "Applied cryptography", R.id.actionRegisterImage)

        // Unregistering clears the status, empties the cart and lowers the count from 30 to 29.
        assertTrue(awaitAnywhere(driver, main, main.getString(R.string.register_for_courses_unregister_successful)))
        assertTrue(roundCourse("0300-WYK-KRYPT")["user_registration_status"].isNull)
        assertTrue((data["registrations_cart"] as ArrayNode).isEmpty)
        assertTrue(await(driver, main, "Registered: 29 / 30").contains("Registered: 29 / 30"))
    }

    @Test
    fun aRegistrationTheServerRefusesIsReportedAndNothingChanges() {
        // Sets the count to 20, the limit the registration test shows as "13 / 20", so the course
        // is full before the tap.
        roundCourse("0300-SEM-AI").put("registrations_count", "20")
        addProgramme()
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.coursesItem)
        await(driver, main, "First round")
        tapText(main, "First round", Match.PREFIX)
        await(driver, main, "Seminar: artificial intelligence")
        driver.settle(500) { false }

        tapIn(main, "Seminar: artificial intelligence", R.id.actionRegisterImage)

        assertTrue(awaitAnywhere(driver, main, main.getString(R.string.register_for_courses_register_unsuccessful)))
        assertTrue(roundCourse("0300-SEM-AI")["user_registration_status"].isNull)
        // The one existing cart entry is still there, and nothing was added.
        assertEquals(1, (data["registrations_cart"] as ArrayNode).size())
    }

    @Test
    fun noRegistrationsShowTheEmptyList() {
        (data["registrations_user_registrations"] as ArrayNode).removeAll()
        // nor is a faculty found for the student: not even the university's own
        (data["mail_faculties"] as ObjectNode).remove("00000000")
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.coursesItem)

        val empty = main.getString(R.string.register_for_courses_empty_registrations_list)
        assertTrue(await(driver, main, empty).contains(empty))
    }

    @Test
    fun theRoundsLimitStopsARegistration() {
        ((data["registrations_user_registrations"][0]["rounds"][0]) as ObjectNode).put("selection_limit", "1")
        addProgramme()
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.coursesItem)
        await(driver, main, "First round")
        tapText(main, "First round", Match.PREFIX)
        await(driver, main, "Seminar: artificial intelligence")
        driver.settle(500) { false }

        tapIn(main, "Seminar: artificial intelligence", R.id.actionRegisterImage)

        // The limit message is the female form of the string, filled with the limit of 1.
        val limit = main.getString(R.string.register_for_courses_register_limit_reached_female, 1)
        assertTrue(awaitAnywhere(driver, main, limit))
        assertTrue(roundCourse("0300-SEM-AI")["user_registration_status"].isNull)
    }

    @Test
    fun theCartShowsItsLinkageAndUnregisters() {
        // page = 1 opens the hub item's second tab, the cart.
        val main = openHubItem(driver, R.id.nav_registrations, "100001", R.id.coursesItem, page = 1)
        val screen = await(driver, main, "Applied cryptography")
        assertTrue(driver.current(main) is CartFragment)
        assertTrue(screen, screen.contains("0300-WYK-KRYPT") && screen.contains("Registered: 30 / 30"))

        // The pin action opens a dialog listing the programme and year the course counts toward.
        // OK closes the dialog before the next tap.
        tapIn(main, "Applied cryptography", R.id.actionPinToProgrammeImage)
        val pins = await(driver, main, "Third year")
        assertTrue(pins, pins.contains("Computer Science") && pins.contains("Third year"))
        driver.clickDialogButton("OK")

        tapIn(main, "Applied cryptography", R.id.actionRegisterImage)
        // Unregistering from the cart empties it and clears the course's status in the round.
        assertTrue(awaitAnywhere(driver, main, main.getString(R.string.register_for_courses_unregister_successful)))
        assertTrue((data["registrations_cart"] as ArrayNode).isEmpty)
        assertTrue(roundCourse("0300-WYK-KRYPT")["user_registration_status"].isNull)
    }
}
