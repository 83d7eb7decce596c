/*
 * Animates a view's layout height linearly from startHeight to endHeight and requests layout on
 * each frame, e.g. 0 to 200 gives 100 at time 0.5. On the final frame the height becomes
 * WRAP_CONTENT instead of endHeight.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class HeightAnimation(
    private val view: View,
    private val startHeight: Int,
    private val endHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val lp = view.layoutParams
        lp.height = if (interpolatedTime == 1f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (startHeight + (endHeight - startHeight) * interpolatedTime).toInt()
        }
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
