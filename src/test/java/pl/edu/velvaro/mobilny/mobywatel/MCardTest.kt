/*
 * Checks the mObywatel mCard screens against the server's record of user 100001's mCard. openMCard
 * turns on mcards_support in the installation data, opens the mObywatel screen and taps the My
 * mCard entry. Each test therefore sets up the record's orders or refusal reasons first, then
 * opens the screen. The tests check the state shown (available, processing, unavailable, ready)
 * and, for ordering and revoking, the status the server stores after the dialog is confirmed.
 */
package pl.edu.velvaro.mobilny.mobywatel

import pl.edu.velvaro.mobilny.tapText
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.day
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.services.json
import pl.edu.velvaro.mobilny.services.waitFor
import pl.edu.velvaro.mobilny.services.waitForScreen
import pl.poznan.ue.mobilny.R

/** mObywatel and the mCard: ordering it, its state, revoking it. */
@RunWith(RobolectricTestRunner::class)
class MCardTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * A getter, so it is read anew on each use and checks made after a wait see what the server
     * changed.
     */
    private val mcard get() = driver.server.data()["services_mcards"]["100001"] as ObjectNode

    private fun openMCard(): MainActivity {
        // with returns the installation object, creating it when absent, so the flag can be set on
        // a fresh data set.
        driver.server.data().with("installation").put("mcards_support", true)
        val main = driver.open(R.id.nav_mobywatel)
        driver.waitFor(main, main.getString(R.string.fragment_mobywatel_my_mcard))
        tapText(main, main.getString(R.string.fragment_mobywatel_my_mcard))
        driver.waitForScreen<MCardFragment>(main)
        return main
    }

    @Test
    fun anMCardOrderedIsShownInProgress() {
        val main = openMCard()
        driver.waitFor(main, main.getString(R.string.fragment_mcard_available_title))

        // Ordering asks for confirmation first; the wait lets the dialog show before OK is
        // clicked.
        tapText(main, main.getString(R.string.fragment_mcard_available_action))
        driver.settle(1_000) { false }
        driver.screen(main)
        driver.clickDialogButton("OK")
        // The order reaches the server only after OK, so the wait watches the record's orders.
        driver.settle { mcard["orders"].size() > 0 }

        // A new order is stored as pending, which the screen shows under its processing title.
        assertEquals("pending", mcard["orders"][0]["status"].asText())
        val screen = driver.waitFor(main, main.getString(R.string.fragment_mcard_processing_title))
        assertTrue(screen, screen.contains(main.getString(R.string.fragment_mcard_processing_title)))
    }

    @Test
    fun withoutAStudentCardTheMCardIsUnavailableForTheServersReason() {
        driver.server.data().with("installation").put("mcards_support", true)
        // User 100002 has no valid student card. The screen shows the server's reason and offers
        // no order action.
        val main = driver.open(R.id.nav_mobywatel, "100002")
        driver.waitFor(main, main.getString(R.string.fragment_mobywatel_my_mcard))
        tapText(main, main.getString(R.string.fragment_mobywatel_my_mcard))

        val screen = driver.waitFor(main, main.getString(R.string.fragment_mcard_unavailable_title))
        assertTrue(screen, screen.contains("You have no valid student card."))
        assertFalse(screen, screen.contains(main.getString(R.string.fragment_mcard_available_action)))
    }

    @Test
    fun aReadyMCardShowsItsCodesAndIsRevoked() {
        // The record gives no reason against revoking and a reason against ordering, as for a user
        // who already holds an mCard.
        mcard.putNull("why_cannot_revoke")
        mcard.set<ObjectNode>("why_cannot_order", driver.json("""{"pl": "Masz już mCard.", "en": "You already have an mCard."}"""))
        (mcard["orders"] as com.fasterxml.jackson.databind.node.ArrayNode).add(driver.json("""{"id": "MO-1", "order_date": "${day("2026-12-01")} 10:00:00", "status": "ready_to_receive",
            "error_description": null, "token": "TOKEN-4242", "distribution_pass": "PASS-77", "student_number": "000101",
            "expiration_date": "${day("2027-10-31")}"}"""))
        val main = openMCard()
        val screen = driver.waitFor(main, "TOKEN-4242")
        assertTrue(screen, screen.contains("PASS-77"))

        tapText(main, main.getString(R.string.fragment_mcard_revoke_action))
        driver.settle(1_000) { false }
        driver.screen(main)
        // clickDialogButton returns true only when it found and clicked the button, so the
        // assertion fails if no confirmation appeared.
        assertTrue(driver.clickDialogButton("Yes"))
        driver.settle { mcard["orders"][0]["status"].asText() == "revoked" }

        assertEquals("revoked", mcard["orders"][0]["status"].asText())
    }

    @Test
    fun anOlderReadyMCardIsNotShownOnceTheNewestOrderIsRevoked() {
        // MO-2 has the later order_date, so it is the newest order. Because it is revoked, the
        // older ready MO-1 and its token stay hidden, and the screen offers a new mCard.
        val orders = mcard["orders"] as com.fasterxml.jackson.databind.node.ArrayNode
        orders.add(driver.json("""{"id": "MO-1", "order_date": "${day("2026-11-01")} 10:00:00", "status": "ready_to_receive",
            "error_description": null, "token": "TOKEN-4242", "distribution_pass": "PASS-77", "student_number": "000101",
            "expiration_date": "${day("2027-10-31")}"}"""))
        orders.add(driver.json("""{"id": "MO-2", "order_date": "${day("2026-12-01")} 10:00:00", "status": "revoked",
            "error_description": null, "token": null, "distribution_pass": null, "student_number": "000101",
            "expiration_date": null}"""))
        val main = openMCard()

        val screen = driver.waitFor(main, main.getString(R.string.fragment_mcard_available_title))
        assertFalse(screen, screen.contains("TOKEN-4242"))
    }
}
