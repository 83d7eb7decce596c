/*
 * Covers the administrative documents screen: the list, the download of a received document, and
 * the receive screen, where a code sent by e-mail is typed and sent. The second test walks the
 * receive flow in order against the server's first document record: an empty code, three wrong
 * codes, a code reset, then the right code. After each step it checks the screen or the field and
 * the record's receive_trials, access_code or delivered_date.
 */
package pl.edu.velvaro.mobilny.jalverel

import pl.edu.velvaro.mobilny.tapText
import android.Manifest
import android.content.Intent
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.firstView
import pl.edu.velvaro.mobilny.services.list
import pl.edu.velvaro.mobilny.services.waitFor
import pl.edu.velvaro.mobilny.services.waitForScreen
import pl.edu.velvaro.mobilny.study.snackbarText
import pl.poznan.ue.mobilny.R

/** Administrative documents: the list and its downloads; receiving a document with the e-mailed code. */
@RunWith(RobolectricTestRunner::class)
class AdministrativeDocumentsTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun theDocumentsAreListedAndAReceivedOneDownloads() {
        // The permission is granted up front because the test has no step that answers a
        // permission request.
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = driver.open(R.id.nav_administrative_documents)
        val screen = driver.waitFor(main, "Certificate of studies")
        assertTrue(screen, screen.contains("Scholarship decision"))

        tapText(main, main.getString(R.string.fragment_administrative_document_download))

        // The download ends in an ACTION_VIEW intent, which Robolectric records rather than
        // starts.
        val intent = driver.nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        driver.screen(main)
    }

    @Test
    fun aDocumentIsReceivedWithTheCodeFromTheEmailAndAWrongCodeIsRefused() {
        val main = driver.open(R.id.nav_administrative_documents)
        driver.waitFor(main, "Scholarship decision")

        tapText(main, main.getString(R.string.fragment_administrative_document_receive))
        val receive = driver.waitForScreen<ReceiveAdministrativeDocumentFragment>(main)
        // The e-mail address is the text awaited, so the receive screen has loaded before its
        // views are read.
        driver.waitFor(main, "anna.przykladowa@example.org")
        // The code field is the first EditText in the screen's view tree, shown or not.
        val code = firstView(receive.requireView(), shownOnly = false) { it is EditText } as EditText
        val send = receive.requireView().findViewById<android.view.View>(R.id.btnAdministrativeDocumentSignAndReceive)
        // an empty code: the server's refusal is shown as an error
        send.performClick()
        assertTrue(driver.settle { snackbarText(main) == main.getString(R.string.message_response_error) })
        code.setText("000000")
        send.performClick()
        driver.settle(2_000) { false }
        val refused = driver.screen(main)
        assertTrue(refused, refused.contains("Wrong code."))
        // After one wrong code the field keeps what was typed.
        assertEquals("000000", code.text.toString())
        // from the third wrong code on, the field is cleared too
        repeat(2) { code.setText("000000"); send.performClick(); driver.settle(1_000) { false } }
        // The server counts every refused code, so the record's receive_trials is 3 here.
        assertEquals(3, driver.list("services_adm_documents")[0]["receive_trials"].asInt())
        assertEquals("", code.text.toString())
        // a new code: the field is emptied and the server counts the tries anew
        code.setText("123")
        // The reset asks the server for a new code.
        tapText(main, main.getString(R.string.fragment_administrative_document_reset_code))
        // Waits until the server has counted the tries anew from 0.
        driver.settle { driver.list("services_adm_documents")[0]["receive_trials"].asInt() == 0 }
        assertEquals("", code.text.toString())
        assertEquals(0, driver.list("services_adm_documents")[0]["receive_trials"].asInt())

        // The right code is read from the server's record, so the test does not depend on its
        // value.
        code.setText(driver.list("services_adm_documents")[0]["access_code"].asText())
        send.performClick()
        // A delivered_date that is no longer null means the server accepted the code.
        driver.settle { !driver.list("services_adm_documents")[0]["delivered_date"].isNull }

        // After delivery, the document's actions include get_document.
        assertTrue(driver.list("services_adm_documents")[0]["actions"].toString().contains("get_document"))
    }
}
