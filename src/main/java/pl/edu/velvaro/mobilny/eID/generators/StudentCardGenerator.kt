/*
 * Builds the two images of a student card by decoding a bundled drawable, making a mutable copy of
 * it and painting onto that copy. Every position and size is a layout number multiplied by the
 * screen density, so the layout scales with the display. The front gets the right-aligned
 * university name lines, the centered full name, three rows of card and user data, and then a
 * photo fetched with Coil. The back gets a CODE_128 barcode and its digits, but only when the card
 * has a barcode number.
 */
package pl.edu.velvaro.mobilny.eID.generators

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View

import coil.Coil
import coil.request.ImageRequest
import com.google.zxing.BarcodeFormat
import app.common.CardGeneratorFactory
import androidx.core.graphics.drawable.toBitmap
import app.util.CardUtils

import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.poznan.ue.mobilny.R

class StudentCardGenerator(
    val view: View,
    val resources: Resources,
    val user: User,
    val activityContext: Context
) : CardGenerator() {
    /**
     * Turns layout numbers into pixels; with density 2.0, the x of 450 becomes 900 px.
     */
    private val density: Float = resources.displayMetrics.density

    private val universityPaint: Paint = CardUtils.createTextPaint(density, 17f, Typeface.BOLD)
    private val paint: Paint = CardUtils.createTextPaint(density, 20f, Typeface.NORMAL)

    /**
     * Centers the name. x = (imageWidth - textWidth) / 2, so a 300 px name on a 1000 px image
     * starts at 350. The baseline sits at (imageHeight + textHeight) / 2. A null first or last
     * name becomes empty, which leaves a stray space.
     */
    private fun drawName(image: Bitmap) {
        val text = "${user.firstName.orEmpty()} ${user.lastName.orEmpty()}"
        Rect().apply {
            paint.getTextBounds(text, 0, text.length, this)
            Canvas(image).drawText(
                    text,
                    (image.width - width()).times(0.5f),
                    (image.height + height()).times(0.5f),
                    paint)
        }
    }

    private fun drawText(image: Bitmap, text: String, x: Float, y: Float) {
        Canvas(image).drawText(text, x, y, paint)
    }

    /**
     * x is the right edge where the text ends, and y is roughly its top, because the bounds height
     * is added to get the baseline. Uses the bold paint.
     */
    private fun drawTextRight(image: Bitmap, text: String, x: Float, y: Float) {
        Rect().apply {
            universityPaint.getTextBounds(text, 0, text.length, this)
            Canvas(image).drawText(text, x - width(), y + height(), universityPaint)
        }
    }

    /**
     * All three lines share a right edge at 450 dp. The third line sits 30 dp below the second,
     * while the first two are 15 dp apart.
     */
    private fun drawUniversityName(image: Bitmap) {
        CardGeneratorFactory.universityName.apply {
            drawTextRight(image, line1, 450.times(density), 40.times(density))
            drawTextRight(image, line2, 450.times(density), 55.times(density))
            drawTextRight(image, line3, 450.times(density), 85.times(density))
        }
    }

    /**
     * Draws nothing when photoUrls, the 400x500 URL or the loaded drawable is null.
     */
    private suspend fun setUserPicture(image: Bitmap) {
        val photos = user.photoUrls ?: return

        photos.photo400x500?.let { photoUrl ->
            val request = ImageRequest.Builder(activityContext).apply {
                data(photoUrl)
                // Hardware bitmaps can't be drawn onto a software Canvas, so they are turned off
                // here.
                allowHardware(false)
            }.build()

            val loader = Coil.imageLoader(activityContext)
            // Suspends until Coil finishes the request.
            val drawable = loader.execute(request).drawable
            val bitmap = drawable?.let {
                it.toBitmap(
                        165.times(density).toInt(),
                        200.times(density).toInt())
            }

            Canvas(image).apply {
                bitmap?.let {
                    drawBitmap(it, 475.times(this@StudentCardGenerator.density), 190.times(this@StudentCardGenerator.density), paint)
                }
            }
        }
    }

    override suspend fun generateFrontSide(card: Card): Bitmap {
        // decodeResource can return an immutable bitmap, and a Canvas needs a mutable one. If the
        // config is null, ARGB_8888 is used instead.
        val front = BitmapFactory.decodeResource(resources, R.drawable.els1)
                .let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, true) }

        drawUniversityName(front)
        drawName(front)
        drawText(front, card.issueDate, 125.times(density), 308.times(density))
        drawText(front, user.studentNumber.orEmpty(), 125.times(density), 330.times(density))
        drawText(front, user.pesel.orEmpty(), 125.times(density), 353.times(density))

        // The photo is drawn last, after the network load, and it is awaited before the bitmap is
        // returned.
        setUserPicture(front)
        return front
    }

    override fun generateBackSide(card: Card): Bitmap {
        return BitmapFactory.decodeResource(resources, R.drawable.els2).let { source ->
            val back = source.copy(source.config ?: Bitmap.Config.ARGB_8888, true)
            // With a blank number, the back is returned as the plain drawable copy.
            if (card.barcodeNumber.isNotBlank()) {
                val bitmap = CardUtils.generateBarcode(
                    card.barcodeNumber,
                    205.times(density).toInt(),
                    100.times(density).toInt(),
                    BarcodeFormat.CODE_128,
                    0
                )
                Canvas(back).also {
                    it.drawBitmap(bitmap, 395.times(density), 245.times(density), paint)
                    // The barcode covers 245 to 345 dp vertically, so the digits' baseline at 375
                    // dp puts them under it.
                    it.drawText(card.barcodeNumber, 440.times(density), 375.times(density), paint)
                }
            }
            back
        }
    }

    override fun isDisabled(): Boolean = false
}
