/*
 * Turns a Drawable into a Bitmap sized for a requested fill size at a given display density. A
 * BitmapDrawable hands back its own bitmap when that bitmap's config matches the resolved config
 * and either allowReuse is set or AspectRatio.scale yields exactly 1.0. Every other case draws the
 * mutated drawable into a new bitmap. Both paths resolve the config and the target size the same
 * way, so the reuse check and the redraw agree on what fits.
 */
package app.binding

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import imaging.ImageDefaults
import scaling.AspectRatio
import sizing.IncomingFilterClickListener
import sizing.SizeMode
import kotlin.math.roundToInt

class DrawableBitmaps(layout: ConstraintLayout, view: TextView) {
    companion object {
        @JvmStatic
        fun drawableToBitmap(
            drawable: Drawable,
            config: Bitmap.Config?,
            fillSize: IncomingFilterClickListener,
            densityDpi: Int,
            allowReuse: Boolean
        ): Bitmap {
            // A null config, or HARDWARE on API 26 and up, is compared as ARGB_8888, which matches
            // the config a redraw below would produce.
            if (drawable is BitmapDrawable) {
                // Reuse the existing bitmap when its config and size already fit
                drawable.bitmap.let { b ->
                    if (b.config == (if (config != null && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE)) config else Bitmap.Config.ARGB_8888) &&
                        (allowReuse || AspectRatio.scale(
                            b.width, b.height,
                            (if (SizeMode.isExact(fillSize)) b.width else ImageDefaults.scaled(fillSize.width, densityDpi)),
                            (if (SizeMode.isExact(fillSize)) b.height else ImageDefaults.scaled(fillSize.height, densityDpi)),
                            densityDpi
                        ) == 1.0)
                    ) return b
                }
            }
            // Non-positive sizes, such as the -1 intrinsic size of drawables that have none, fall
            // back to 512 pixels per side.
            return drawable.mutate().let { d ->
                val w = ((d as? BitmapDrawable)?.bitmap?.width ?: d.intrinsicWidth).let { if (it <= 0) 512 else it }
                val h = ((d as? BitmapDrawable)?.bitmap?.height ?: d.intrinsicHeight).let { if (it <= 0) 512 else it }
                val scale = AspectRatio.scale(
                    w, h,
                    (if (SizeMode.isExact(fillSize)) w else ImageDefaults.scaled(fillSize.width, densityDpi)),
                    (if (SizeMode.isExact(fillSize)) h else ImageDefaults.scaled(fillSize.height, densityDpi)),
                    densityDpi
                )
                // For example w=300 with scale 0.5 gives 150, and w=3 gives 2 because roundToInt
                // rounds halves up.
                val sw = (w * scale).roundToInt()
                val sh = (h * scale).roundToInt()
                // A blank HARDWARE bitmap cannot be created for Canvas drawing, so that case, like
                // null, becomes ARGB_8888.
                Bitmap.createBitmap(
                    sw, sh,
                    (if (config == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config == Bitmap.Config.HARDWARE)) Bitmap.Config.ARGB_8888 else config)
                ).also { b ->
                    // Draw at the target size, then put the drawable's original bounds back
                    d.bounds.let { r ->
                        val left = r.left
                        val top = r.top
                        val right = r.right
                        val bottom = r.bottom
                        d.setBounds(0, 0, sw, sh)
                        d.draw(Canvas(b))
                        d.setBounds(left, top, right, bottom)
                    }
                }
            }
        }
    }
}
