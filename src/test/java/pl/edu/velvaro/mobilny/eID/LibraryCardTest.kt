package pl.edu.velvaro.mobilny.eID

import app.nfc.ApduResponse
import app.nfc.StatusWord
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.nfc.NfcCardActivity
import pl.edu.velvaro.mobilny.nfc.NfcCardHostApduService
import pl.edu.velvaro.mobilny.services.switchFeature
import pl.edu.velvaro.mobilny.usosapi.Feature
import app.base.CacheStorage

/**
 * J15, this area's side: with the NFC card on in the configuration (it is off in the app's), the card that the
 * signed-in user's library card id names among their cards is kept, and a reader gets its chip UID.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryCardTest {
    private val driver = AppDriver()

    @After
    fun tearDown() {
        switchFeature(Feature.ModuleElement.EId.NfcCard, false)
        driver.stop()
    }

    @Test
    fun aReaderGetsTheChipUidOfTheLibraryCardKeptAtSignIn() {
        switchFeature(Feature.ModuleElement.EId.NfcCard, true)
        driver.signIn()
        driver.settle { CacheStorage.readByKey(CacheStorage.CacheKey.NFC_CARD) != null }
        val service = Robolectric.buildService(NfcCardHostApduService::class.java).create().get()

        val reply = service.processCommandApdu(byteArrayOf(0, 1, 0, 0), null)

        assertArrayEquals(ApduResponse(StatusWord.SUCCESS, data = "04A1B2C3D4E5F6").toBytes(), reply)
        assertEquals(NfcCardActivity::class.java.name, driver.nextStarted().component?.className)
    }
}
