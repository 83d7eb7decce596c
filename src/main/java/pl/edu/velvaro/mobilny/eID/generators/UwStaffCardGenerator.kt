/*
 * Builds the front and back images of a staff card by drawing onto mutable copies of two bundled
 * drawables. Coordinates are layout numbers multiplied by the screen density. The front shows the
 * title, the name and the reformatted expiry date, and then a photo loaded with Coil. The back
 * shows the contactless chip UID.
 */
package pl.edu.velvaro.mobilny.eID.generators

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View

import coil.Coil
import coil.request.ImageRequest
import androidx.core.graphics.drawable.toBitmap

import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.poznan.ue.mobilny.R

class UwStaffCardGenerator(
    val view: View,
    val resources: Resources,
    val user: User,
    val activityContext: Context
) : CardGenerator() {
    private val density: Float = resources.displayMetrics.density

    private fun drawText(image: Bitmap, text: String, x: Float, y: Float) {
        Canvas(image).drawText(text, x, y, paint)
    }

    /**
     * A getter, so each access builds a fresh dark-gray, 13 dp sans-serif Paint.
     */
    private val paint
        get(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 13.times(density)
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }

    /**
     * Same flow as the student card, but the photo is 76x92 dp and placed at (24, 156) dp. It
     * returns early when any URL or the drawable is null.
     */
    private suspend fun setUserPicture(image: Bitmap) {
        val photos = user.photoUrls ?: return

        photos.photo400x500?.let { photoUrl ->
            val request = ImageRequest.Builder(activityContext).apply {
                data(photoUrl)
                allowHardware(false)
            }.build()

            val loader = Coil.imageLoader(activityContext)
            val drawable = loader.execute(request).drawable
            val bitmap = drawable?.let {
                it.toBitmap(
                    76f.times(density).toInt(),
                    92f.times(density).toInt()
                )
            }

            Canvas(image).apply {
                bitmap?.let {
                    drawBitmap(it, 24f.times(density), 156f.times(density), paint)
                }
            }
        }
    }

    override suspend fun generateFrontSide(card: Card): Bitmap {
        val front = BitmapFactory.decodeResource(resources, R.drawable.elp1)
                .let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, true) }

        // Replaces each '-' with '.', so YYYY-MM-DD becomes YYYY.MM.DD.
        val text = card.expirationDate.replace('-', '.')

        // Empty when titles or titles.before is null. It sits 18 dp above the name line.
        drawText(front, user.titles?.before.orEmpty(), 105.times(density), 181.times(density))
        drawText(front, "${user.firstName} ${user.lastName}", 105.times(density), 199.times(density))
        drawText(front, "Data ważności/Expiry date: $text", 105.times(density), 233.times(density))
        setUserPicture(front)
        return front
    }

    override fun generateBackSide(card: Card): Bitmap {
        // Copies the bitmap so it is mutable for the Canvas, falling back to ARGB_8888 when the
        // config is null.
        return BitmapFactory.decodeResource(resources, R.drawable.elp2).let {
            val back = it.copy(it.config ?: Bitmap.Config.ARGB_8888, true)
            Canvas(back).apply {
                // The chip UID is drawn with the shared gray paint; this black paint stays unused.
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.BLACK
                    textSize = 10.times(this@UwStaffCardGenerator.density)
                    typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                }.also {
                    drawText(card.contactlessChipUid, 17.times(this@UwStaffCardGenerator.density), 199.times(this@UwStaffCardGenerator.density), paint)
                }
            }
            back
        }
    }

    /**
     * This generator never reports itself as disabled.
     */
    override fun isDisabled(): Boolean = false
}
