/*
 * Checks that scanning a QR code opens a person's profile or a room's timetable, and that any
 * other text is refused with a dialog. There is no camera under Robolectric, so scan() reads the
 * BarcodeView's private callback field and calls it with a result built from the text, the same
 * entry point the library uses after decoding. openScanner grants the camera permission, signs in,
 * opens the scan screen from the drawer and waits until it is current. Every test starts from that
 * screen.
 */
package pl.edu.velvaro.mobilny

import android.Manifest
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.barcode.BarcodeScanFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.poznan.ue.mobilny.R

/**
 * Scan a QR code to open a person or a room. There is no camera here: the scanner's view hands a scanned
 * text to the callback the screen gave it, as the library does when it decodes a code.
 */
@RunWith(RobolectricTestRunner::class)
class QrScanTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    private fun openScanner(): Pair<MainActivity, BarcodeScanFragment> {
        // The permission is granted before the screen opens, so the scanner finds it already held.
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA)
        val main = driver.signInToDashboard()
        driver.select(main, R.id.nav_scan)
        driver.settle { driver.current(main) is BarcodeScanFragment }
        return main to driver.current(main) as BarcodeScanFragment
    }

    /** The scanner library's own step: its view calls back the screen's callback with what it decoded. */
    private fun scan(scanner: BarcodeScanFragment, text: String) {
        // The field is private to the library's view, so reflection with isAccessible is needed;
        // it is read from the screen's own barcode surface, so it is the callback the screen
        // registered.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
            .get(scanner.binding.barcodeSurface) as BarcodeCallback
        // The result carries only the text and the QR_CODE format; raw bytes, points and the
        // source image are null, so the screen can rely on the text alone.
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
    }

    @Test
    fun aPersonsCodeOpensTheirProfile() {
        val (main, scanner) = openScanner()

        // The profile link names the person by os_id, and the screen must pass 100002 on as
        // USER_ID.
        scan(scanner, "https://usos.example.org/kontroler.php?_action=katalog2/osoby/pokazOsobe&os_id=100002")
        // The first wait sees the profile resumed; the second lets its data load before the name
        // is checked.
        driver.settle { (driver.current(main) as? UserDisplayFragment)?.isResumed == true }
        driver.settle(2_000) { false }

        val profile = driver.current(main)
        assertTrue(profile.toString(), profile is UserDisplayFragment)
        assertEquals("100002", profile.arguments?.getString("USER_ID"))
        // The surname Testowy comes from the fake server's user 100002, which shows the profile
        // was loaded and not merely opened.
        assertTrue(driver.settle { shownTexts(profile.requireView()).any { "Testowy" in it } })
    }

    @Test
    fun aRoomsCodeOpensItsTimetableAndAnyOtherCodeIsRefused() {
        val (main, scanner) = openScanner()

        // Each text is refused for a different reason: a valid person link with the wrong scheme,
        // a mailto link, a person action without os_id, and an action that is neither a person nor
        // a room.
        for (text in listOf("ftp://usos.example.org/kontroler.php?_action=katalog2/osoby/pokazOsobe&os_id=100002",
                "mailto:someone@example.org", "?_action=katalog2/osoby/pokazOsobe", "?_action=news/default")) {
            scan(scanner, text)
            driver.settle(500) { false }
            // A refusal shows the not-found dialog while the scanner stays current; pressing OK
            // clears the dialog so the next scan starts clean.
            assertTrue(text, driver.screen(main).contains(main.getString(R.string.scan_qr_not_found)))
            assertTrue(driver.current(main) is BarcodeScanFragment)
            assertTrue(driver.clickDialogButton(main.getString(R.string.menu_action_ok)))
            driver.settle(500) { false }
        }

        // A bare query string with the room action is accepted, and its sala_id 2001 reaches the
        // timetable as room_id.
        scan(scanner, "?_action=katalog2/jednostki/pokazSale&sala_id=2001")
        driver.settle(1_000) { false }
        assertTrue(driver.current(main) is RoomTimetableFragment)
        assertEquals("2001", driver.current(main).arguments?.getString("room_id"))
    }
}
