/*
 * Checks the path from sign-in to an NFC reader. With the NFC card feature on, signing in stores
 * the library card in the cache, and the host card emulation service then answers a reader's
 * command with that card's chip UID. The feature switch outlives the test, so tearDown turns it
 * off before stopping the driver; otherwise later tests would run with it on.
 */
package pl.edu.velvaro.mobilny.eID

import com.fasterxml.jackson.databind.node.ObjectNode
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
import pl.edu.velvaro.mobilny.services.list
import pl.edu.velvaro.mobilny.services.switchFeature
import pl.edu.velvaro.mobilny.usosapi.Feature
import app.base.CacheStorage

/**
 * The library card by NFC, the electronic ID's side: with the NFC card on in the configuration (it is off in the
 * app's), the card that the signed-in user's library card id names among their cards is kept, and a reader gets its
 * chip UID.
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
        // a UID with a leading zero byte and a first value byte of 0x80 or more
        (driver.list("services_cards")[0] as ObjectNode).put("contactless_chip_uid", "00F6E5D4C3B2A1")
        driver.signIn()
        // The service reads the card from the cache, so it is built only once sign-in has stored
        // it.
        driver.settle { CacheStorage.readByKey(CacheStorage.CacheKey.NFC_CARD) != null }
        val service = Robolectric.buildService(NfcCardHostApduService::class.java).create().get()

        val reply = service.processCommandApdu(byteArrayOf(0, 1, 0, 0), null)

        // The reply is the seven UID bytes unchanged, with the leading 0x00 kept and 0xF6 as a
        // single byte, followed by 0x90 0x00, the ISO 7816 status word for success.
        assertArrayEquals(byteArrayOf(0x00, 0xF6.toByte(), 0xE5.toByte(), 0xD4.toByte(), 0xC3.toByte(), 0xB2.toByte(), 0xA1.toByte(), 0x90.toByte(), 0x00), reply)
        // Answering the reader also starts NfcCardActivity, which is recorded as the next started
        // intent.
        assertEquals(NfcCardActivity::class.java.name, driver.nextStarted().component?.className)
    }
}
