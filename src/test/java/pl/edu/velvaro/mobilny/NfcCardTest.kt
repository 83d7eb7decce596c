/*
 * Binds the NFC card service as the system would, after signing in, and sends it one command.
 */
package pl.edu.velvaro.mobilny

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.nfc.NfcCardHostApduService

/**
 * The library card by NFC, through the host card emulation service as the system binds it. The app's
 * configuration switches the NFC card off (Feature.ModuleElement.EId.NfcCard), so the service answers every
 * reader with an error and shows no card.
 */
@RunWith(RobolectricTestRunner::class)
class NfcCardTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    @Test
    fun aReaderAskingForTheChipUidGetsAnErrorWhileTheCardIsOffInTheConfiguration() {
        // Signs in first, so the service finds a signed-in user.
        driver.signInToDashboard()
        val service = Robolectric.buildService(NfcCardHostApduService::class.java).create().get()

        // The service's answer to the reader's command is taken directly, with no extras.
        val reply = service.processCommandApdu(byteArrayOf(0, 1, 0, 0), null)

        // The service must answer with exactly these two bytes.
        assertArrayEquals(byteArrayOf(0x6F, 0x00), reply)
        // The reader's command must not start any activity.
        assertNull(shadowOf(driver.app).nextStartedActivity)
    }
}
