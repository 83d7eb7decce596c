/*
 * Base type for card image generators; subclasses override isDisabled and supply front and back
 * bitmaps, with the front built in a suspend call.
 */
package pl.edu.velvaro.mobilny.eID.generators

import android.graphics.Bitmap
import pl.edu.velvaro.mobilny.entities.cards.Card

abstract class CardGenerator {
    open fun isDisabled(): Boolean = true

    open suspend fun generateFrontSide(card: Card): Bitmap {
        return Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888) // empty bitmap
    }

    open fun generateBackSide(card: Card): Bitmap {
        return Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888) // empty bitmap
    }

}
