/*
 * Renders the front side of the activity's card with the generator and shows the result in the
 * activity's card image view.
 */
package app.nfc

import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.nfc.NfcCardActivity

class CardImageLoader(
        private val activity: NfcCardActivity,
        private val generator: CardGenerator
) {
    suspend fun load() {
        activity.nfcCardImageView.setImageBitmap(
                generator.generateFrontSide(activity.card)
        )
    }
}
