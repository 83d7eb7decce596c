/*
 * Opens the electronic ID screen and checks the rows it lists, the student number's code dialog,
 * and the card front, which opens a separate activity with the card image. Robolectric records
 * started activities without running them, so the second test takes the recorded intent and builds
 * that activity itself.
 */
package pl.edu.velvaro.mobilny.eID

import pl.edu.velvaro.mobilny.tapText
import org.junit.After
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.services.waitFor
import pl.poznan.ue.mobilny.R

/** My IDs and card numbers as codes; the card's image. */
@RunWith(RobolectricTestRunner::class)
class EIdTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun myIdsShowTheStudentNumberAndTheCardAndDrawTheirCodes() {
        val main = driver.open(R.id.nav_eID)
        // Waiting for the student card row means the list has loaded before the absent PESEL row
        // is checked.
        val rows = driver.waitFor(main, main.getString(R.string.eid_student_card))
        // the user has no PESEL: its row is left out
        assertFalse(rows, rows.contains(main.getString(R.string.eid_pesel)))

        // Tapping the row's label expands it to show the number and its code action.
        tapText(main, main.getString(R.string.eid_student_number))
        val expanded = driver.waitFor(main, "000101")
        assertTrue(expanded, expanded.contains("000101"))
        tapText(main, main.getString(R.string.eid_show_qr_code))
        // The condition never holds, so the dialog gets the full wait to appear before its texts
        // are read.
        driver.settle(1_000) { false }
        val dialog = driver.screen(main)
        assertTrue(dialog, dialog.contains("000101"))
    }

    @Test
    fun theCardsFrontOpensItsImage() {
        val main = driver.open(R.id.nav_eID)
        driver.waitFor(main, main.getString(R.string.eid_student_card))
        // The card's row is expanded first, because its front entry is tapped next; the short wait
        // lets the expansion run.
        tapText(main, main.getString(R.string.eid_student_card))
        driver.settle(500) { false }

        tapText(main, main.getString(R.string.eid_card_front))

        val intent = driver.nextStarted()
        assertEquals(CardViewActivity::class.java.name, intent.component?.className)
        // The activity is built from the recorded intent, so it gets whatever extras the app put
        // in it.
        val card = driver.start<CardViewActivity>(intent).get()
        val image = card.findViewById<ImageView>(R.id.imageView)
        // The image is loaded after the activity starts, so reading the screen waits until it has
        // a drawable.
        driver.settle { image.drawable != null }

        val screen = driver.screen(card)
        assertTrue(screen, screen.contains(card.getString(R.string.els_legal_info)))
        assertNotNull(image.drawable)
        // A tap on the image closes the activity, which isFinishing reports at once.
        image.performClick()
        assertTrue(card.isFinishing)
    }
}
