/*
 * Shows the card image after an NFC read and closes itself after a delay. It expects a User and a
 * Card as serializable extras under "CURRENT_USER" and "NFC_CARD", and finishes at once when
 * either is missing or has the wrong type. The card type picks a generator, while the staff
 * generator class comes from CardGeneratorFactory and is built reflectively. An unknown type
 * leaves the image untouched. The image loads in a lifecycleScope coroutine, and onPostCreate
 * schedules finish.
 */
package pl.edu.velvaro.mobilny.nfc

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.base.BaseActivity
import app.common.CardGeneratorFactory
import androidx.lifecycle.lifecycleScope
import app.nfc.CardImageLoader
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.eID.generators.PhdCardGenerator
import pl.edu.velvaro.mobilny.eID.generators.StudentCardGenerator
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.entities.users.User
import pl.poznan.ue.mobilny.R
import java.util.Timer
import java.util.TimerTask

class NfcCardActivity : BaseActivity() {
	/**
	 * The activity closes 4 seconds after onPostCreate.
	 */
	val closeDelayMillis = 4000L

	lateinit var user: User
	lateinit var card: Card

	lateinit var nfcCardImageView: ImageView

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_nfc_card)

		val cachedUser = intent.getSerializableExtra("CURRENT_USER") as? User
		val cachedCard = intent.getSerializableExtra("NFC_CARD") as? Card

		if (cachedUser == null || cachedCard == null) {
			finish()
			return
		}

		user = cachedUser
		card = cachedCard

		nfcCardImageView = findViewById<ImageView>(R.id.nfcCardImageView)

		val generator: CardGenerator? = when (card.type) {
			CardType.STUDENT -> StudentCardGenerator(nfcCardImageView, resources, user, this)
			CardType.PHD -> PhdCardGenerator(nfcCardImageView, resources, user, this)
			// getConstructor needs a public constructor with exactly (View, Resources, User,
			// Context); otherwise it throws from onCreate. The ImageView is passed for the View
			// parameter.
			CardType.STAFF -> CardGeneratorFactory.staffCardGeneratorClass.getConstructor(
				View::class.java,
				Resources::class.java,
				User::class.java,
				Context::class.java
			).newInstance(
				nfcCardImageView,
				resources,
				user,
				this,
			)
			CardType.UNKNOWN -> null
		}

		if (generator !== null) {
			// A lifecycleScope coroutine is cancelled when the activity is destroyed, so loading
			// stops if the timer closes the screen first.
			lifecycleScope.launch { CardImageLoader(this@NfcCardActivity, generator).load() }
		}
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)
		val closeActivityAfterDelay = object : TimerTask() {
			override fun run() {
				finish()
			}
		}

		// The task runs on the timer's own thread, not the main thread, and calls finish from
		// there.
		Timer("close", false).schedule(closeActivityAfterDelay, closeDelayMillis)
	}
}
