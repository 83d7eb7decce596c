/*
 * Helpers for card screens: opening the card view activity with the user, card and side as intent
 * extras; drawing a barcode into a bitmap with ZXing; and building a black, anti-aliased
 * sans-serif text paint scaled by screen density. The methods share no state and can be called in
 * any order.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import eid.CardSide
import pl.edu.velvaro.mobilny.eID.CardViewActivity
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import java.util.EnumMap
import kotlin.text.isBlank

object CardUtils {
    fun openCardView(context: Context, user: User?, card: Card?, side: CardSide) {
        // With either value missing, no activity is started.
        if (user == null || card == null) {
            return
        }

        context.startActivity(Intent(context, CardViewActivity::class.java).apply {
            putExtra("ID_CARD_VIEW_CARD", card)
            putExtra("ID_CARD_VIEW_USER", user)
            putExtra("ID_CARD_VIEW_SIDE", side)
        })
    }

    fun generateBarcode(barcode: String, width: Int, height: Int, format: BarcodeFormat, margin: Int): Bitmap {
        // A blank value gets an empty ARGB bitmap of the requested size, fully transparent, and no
        // encoding is attempted.
        if (barcode.isBlank()) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }

        val options: MutableMap<EncodeHintType, Any> = EnumMap(EncodeHintType::class.java)
        options[EncodeHintType.CHARACTER_SET] = "UTF-8"
        options[EncodeHintType.MARGIN] = margin
        // The matrix is requested at width by height, and the loop below reads it at (column,
        // row). ZXing throws if the content does not fit the format.
        val matrix = MultiFormatWriter().encode(barcode, format, width, height, options)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

        for (i in 0 until width)
            for (j in 0 until height)
                bitmap.setPixel(i, j, if (matrix[i, j]) Color.BLACK else Color.WHITE)

        return bitmap
    }

    fun createTextPaint(
            density: Float,
            baseSize: Float,
            style: Int
    ): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        // The base size is in density-independent units: for example, 14 at density 2.0 gives a
        // text size of 28 pixels.
        paint.textSize = baseSize * density

        val family = Typeface.create("sans-serif", style)
        paint.typeface = family
        return paint
    }
}
