/*
 * Renders both sides of a card as bitmaps by copying bundled drawables into mutable bitmaps and
 * drawing on them through Canvas. The front gets the university name, the user's name fields, the
 * card's issue date, the student number, the pesel and the photo loaded through Coil. The back
 * gets a CODE_128 barcode and its digits, but only when the card has a barcode number. Every
 * position and size is written in dp units and multiplied by the screen density.
 */
package pl.edu.velvaro.mobilny.eID.generators

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import app.university.ElsUniversityName
import com.google.zxing.BarcodeFormat
import androidx.core.graphics.drawable.toBitmap
import app.common.CardGeneratorFactory
import coil.Coil
import coil.request.ImageRequest
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.poznan.ue.mobilny.R
import app.util.CardUtils

class PhdCardGenerator(
    val view: View,
    val resources: Resources,
    val user: User,
    val activityContext: Context
) : CardGenerator() {
    /**
     * Multiplier for every coordinate below; at density 2, 455f becomes 910 px.
     */
    private val density = resources.displayMetrics.density
    /**
     * universityPaint is used only for the right-aligned name lines; paint serves all other text
     * and bitmap drawing.
     */
    private val universityPaint = CardUtils.createTextPaint(density, 17f, Typeface.BOLD)
    private val paint = CardUtils.createTextPaint(density, 20f, Typeface.NORMAL)

    override fun isDisabled(): Boolean = false


    private fun drawText(image: Bitmap, text: String, x: Float, y: Float) {
        Canvas(image).drawText(text, x, y, paint)
    }

    /**
     * x marks the right edge and y roughly the top: with 100 px of measured width and x = 910, the
     * text starts at 810, and adding the height pushes the baseline below y.
     */
    private fun drawTextRight(image: Bitmap, text: String, x: Float, y: Float) {
        val canvas = Canvas(image)
        val bounds = Rect()
        universityPaint.getTextBounds(text, 0, text.length, bounds)
        val xTr = x - bounds.width()
        val yTr = y + bounds.height()
        canvas.drawText(text, xTr, yTr, universityPaint)
    }

    private fun drawUniversityName(image: Bitmap) {
        // The three lines come from CardGeneratorFactory and share one right edge at 455 dp.
        val universityNameText: ElsUniversityName = CardGeneratorFactory.universityName
        drawTextRight(image, universityNameText.line1, x = 455f * density, y = 30f * density)
        drawTextRight(image, universityNameText.line2, x = 455f * density, y = 45f * density)
        drawTextRight(image, universityNameText.line3, x = 455f * density, y = 75f * density)
    }

    private suspend fun setUserPicture(image: Bitmap) {
        // Without a photo URL the front is returned with no picture.
        val url = user.photoUrls?.photo400x500 ?: return
        val pictureX = (475f) * density
        val pictureY = (180f) * density

        // Hardware bitmaps cannot be read back into a software canvas, so they are disabled for
        // this load.
        val request = ImageRequest.Builder(activityContext)
            .data(url)
            .allowHardware(false)
            .build()

        val imageLoader = Coil.imageLoader(activityContext)
        val drawable = imageLoader.execute(request).drawable
        // A failed load yields a null drawable and nothing is drawn; otherwise the image is scaled
        // to 160×200 dp, which is 320×400 px at density 2.
        val bitmap = drawable?.let {
            it.toBitmap(
                (160f * density).toInt(),
                (200f * density).toInt()
            )
        }
        val canvas = Canvas(image)
        bitmap?.let { canvas.drawBitmap(it, pictureX, pictureY, paint) }
    }

    override fun generateBackSide(card: Card): Bitmap {
        val backside: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.eld2)
        // decodeResource returns an immutable bitmap, and a Canvas needs a mutable copy; ARGB_8888
        // is used when the decoded config is null.
        val image = backside.copy(backside.config ?: Bitmap.Config.ARGB_8888, true)

        val barcodeText = card.barcodeNumber

        // A null or blank barcode number leaves the plain back image.
        if (!barcodeText.isNullOrBlank()) {
            val barcodeWidth = (211f * density).toInt()
            val barcodeHeight = (110f * density).toInt()
            val barcodeBitmap =
                CardUtils.generateBarcode(
                    barcodeText,
                    barcodeWidth,
                    barcodeHeight,
                    BarcodeFormat.CODE_128,
                    0
                )
            val canvas = Canvas(image)
            canvas.drawBitmap(barcodeBitmap, (400f * density), (235f * density), paint)
            // The barcode spans 235 to 345 dp vertically, so a text baseline at 370 dp puts the
            // digits below it.
            canvas.drawText(barcodeText, (445f * density), (370f * density), paint)
        }
        return image
    }

    override suspend fun generateFrontSide(card: Card): Bitmap {
        val frontside: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.eld1)
        val image = frontside.copy(frontside.config ?: Bitmap.Config.ARGB_8888, true)

        this.drawUniversityName(image)
        // Null name fields are drawn as empty strings, which leaves that row blank.
        this.drawText(image, user.firstName ?: "", x = (170f) * density, y = (270f) * density)
        this.drawText(image, user.lastName ?: "", x = (170f) * density, y = (297f) * density)
        this.drawText(image, card.issueDate, x = (170f) * density, y = (326f) * density)
        this.drawText(image, user.studentNumber ?: "", x = (170f) * density, y = (352f) * density)
        this.drawText(image, user.pesel ?: "", x = (170f) * density, y = (380f) * density)
        // The photo is drawn last, over anything already in its area, and this call suspends while
        // Coil loads it.
        this.setUserPicture(image)
        return image
    }

}
