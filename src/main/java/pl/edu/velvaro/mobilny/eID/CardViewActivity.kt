/*
 * Shows one side of a user's card image in landscape. onCreate reads the user, card and side from
 * intent extras and shows a legal notice dialog. It then picks a CardGenerator by card type.
 * Finally it either renders the front side in a coroutine or sets the back-side bitmap directly.
 */
package pl.edu.velvaro.mobilny.eID

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.base.BaseActivity
import app.university.showCardImage
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.university.DialogDismissListener
import app.common.CardGeneratorFactory
import eid.CardSide
import app.groups2.ActionClickListener
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.eID.generators.PhdCardGenerator
import pl.edu.velvaro.mobilny.eID.generators.StudentCardGenerator
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.entities.users.User
import pl.poznan.ue.mobilny.R

class CardViewActivity : BaseActivity() {
    lateinit var imageView: ImageView
    lateinit var user: User
    lateinit var card: Card
    lateinit var side: CardSide

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gallery)
        // TOOD check if lock screen orientation works when card is enlarged
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val user = intent.getSerializableExtra("ID_CARD_VIEW_USER") as? User
        val card = intent.getSerializableExtra("ID_CARD_VIEW_CARD") as? Card
        val side = intent.getSerializableExtra("ID_CARD_VIEW_SIDE") as? CardSide
        // Any missing or wrongly typed extra finishes the activity before the lateinit fields are
        // assigned, so the rest of onCreate never runs.
        if (user == null || card == null || side == null) {
            finish()
            return
        }

        imageView = findViewById(R.id.imageView)
        imageView.setOnClickListener(ActionClickListener(this, 1))
        this.user = user
        this.card = card
        this.side = side

        // The dialog is shown before any card is generated, and it can be dismissed by touching
        // outside it.
        AlertDialog.Builder(this).create()
                .apply {
                    this@CardViewActivity.setTitle(getString(R.string.els_legal_info_warning))
                    setMessage(getString(R.string.els_legal_info))
                    setCanceledOnTouchOutside(true)
                    setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), DialogDismissListener(0))
                }
                .show()

        val generator: CardGenerator = when(card.type) {
            CardType.STUDENT -> StudentCardGenerator(imageView, resources, user, this)
            CardType.PHD -> PhdCardGenerator(imageView, resources, user, this)
            // Staff cards are built by reflection. The class must have a public constructor taking
            // exactly View, Resources, User and Context, or getConstructor throws
            // NoSuchMethodException.
            CardType.STAFF -> CardGeneratorFactory.staffCardGeneratorClass
                    .getConstructor(View::class.java, Resources::class.java, User::class.java, Context::class.java)
                    .newInstance(imageView, resources, user, this)
            // An UNKNOWN type throws from onCreate instead of showing a card.
            CardType.UNKNOWN -> throw IllegalArgumentException("unknown card type")
        }
        when (side) {
            CardSide.FRONT_SIDE -> {
                // The work runs in lifecycleScope, so it is cancelled if the activity is destroyed
                // first.
                lifecycleScope.launch { showCardImage(this@CardViewActivity, generator) }
            }
            CardSide.BACK_SIDE -> {
                // The back side is generated synchronously on the main thread, before onCreate
                // returns.
                imageView.setImageBitmap(generator.generateBackSide(card))
            }
        }
    }
}
