/*
 * Answers NFC reader APDUs as an emulated card. processCommandApdu wraps handleApdu, so any
 * exception becomes a logged ERROR response. handleApdu checks the feature flag and parses the
 * command, and it accepts only CLA 0 with GET_CHIP_UID. It then reads the cached user and card.
 * With a chip UID, it launches NfcCardActivity with both objects, shows a toast and returns the
 * UID with SUCCESS. Without one, it shows a gendered toast and returns SUCCESS with empty data.
 * Toasts are rate-limited through a shared timestamp.
 */
package pl.edu.velvaro.mobilny.nfc

import android.content.Intent
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.widget.Toast
import app.nfc.ApduResponse
import app.nfc.CommandApdu
import app.nfc.Instruction
import app.nfc.StatusWord
import app.base.CacheStorage
import chip.ChipReader
import app.common.CardGeneratorFactory
import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import app.util.AppLogger
import app.util.GenderedStringRes
import app.util.getGenderedString
import java.util.Date

class NfcCardHostApduService : HostApduService() {
	/**
	 * This is the minimum gap in milliseconds between two toasts, compared against the current
	 * time in showToast.
	 */
	val toastCooldownMillis = 2000

	/**
	 * Overwritten on each successful parse, so it holds only the latest command.
	 */
	lateinit var command: CommandApdu

	companion object {
		/**
		 * It lives in the companion object, so the cooldown is shared by every instance of the
		 * service.
		 */
		var lastToastTime: Date? = null
	}

	fun handleApdu(commandApdu: ByteArray?): ByteArray {
		if (!FeaturesChecker.isEnabled(Feature.ModuleElement.EId.NfcCard)) {
			return ApduResponse(StatusWord.ERROR).toBytes()
		}

		// A missing or unparsable command stays an error
		var apduStatus = StatusWord.ERROR

		commandApdu?.let {
			try {
				command = CommandApdu(it)
			} catch (e: IllegalArgumentException) {
				// Leaving the let here keeps apduStatus at ERROR.
				return@let
			}

			// The class is checked before the instruction, so a command with cla 0x80 and
			// GET_CHIP_UID still gets CLASS_NOT_SUPPORTED.
			apduStatus = if (command.cla != 0) StatusWord.CLASS_NOT_SUPPORTED
			else if (command.instruction != Instruction.GET_CHIP_UID) StatusWord.INSTRUCTION_NOT_SUPPORTED
			else StatusWord.SUCCESS
		}

		if (apduStatus != StatusWord.SUCCESS) {
			return ApduResponse(apduStatus).toBytes()
		}

		val user = CacheStorage.readByKey(CacheStorage.CacheKey.NFC_CARD_USER) as User?
		val card = CacheStorage.readByKey(CacheStorage.CacheKey.NFC_CARD) as Card?
		val chipReader = CardGeneratorFactory.chipReaderClass.getConstructor().newInstance() as ChipReader
		val chipUid = card?.contactlessChipUid

		if (chipUid == null) {
			val gender = GenderedStringRes(
				R.string.no_cached_library_card_toast_male,
				R.string.no_cached_library_card_toast_female
			)

			// With no cached user, the toast text is empty.
			val toastMessage = user?.let { getGenderedString(UserModel.create(it), gender) } ?: ""
			showToast(toastMessage)

			// The reader still gets SUCCESS, with empty data instead of a UID.
			return ApduResponse(StatusWord.SUCCESS, data = "").toBytes()
		}

		val intent = Intent(this@NfcCardHostApduService, NfcCardActivity::class.java)
		// NEW_TASK is required to start an activity from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		intent.putExtra("CURRENT_USER", user)
		intent.putExtra("NFC_CARD", card)
		startActivity(intent)

		val toastMessage = resources.getString(R.string.library_card_information_toast)
		showToast(toastMessage)

		return ApduResponse(StatusWord.SUCCESS, data = chipUid).toBytes()
	}

	fun showToast(text: String) {
		val now = Date()
		// For example, a toast at t followed by a request at t+1500 ms is skipped, while a request
		// at t+2000 ms is shown.
		if (lastToastTime == null || System.currentTimeMillis() - lastToastTime!!.time >= toastCooldownMillis) {
			lastToastTime = now
			Toast.makeText(this@NfcCardHostApduService, text, Toast.LENGTH_LONG).show()
		}
	}

	override fun processCommandApdu(commandApdu: ByteArray?, extras: Bundle?): ByteArray {
		return try {
			handleApdu(commandApdu)
		} catch (e: Exception) {
			// Falls back to a fixed tag when the qualified name is null, and the exception text is
			// logged.
			AppLogger.log(NfcCardHostApduService::class.qualifiedName ?: "Mobile USOS", "Processing apdu command failed with exception: $e", false)
			ApduResponse(StatusWord.ERROR).toBytes()
		}
	}

	override fun onDeactivated(reason: Int) {
		// Deactivation is only logged, and no state is reset.
		AppLogger.log(NfcCardHostApduService::class.qualifiedName ?: "Mobile USOS", "NfcCardHostApduService deactivated", false)
	}
}
