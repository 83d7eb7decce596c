/*
 * An Animation that shrinks a view's layout height linearly from startHeight toward endHeight each
 * frame and marks it GONE near the end; willChangeBounds returns true because the bounds change.
 */
package app.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(private val view: View, private val startHeight: Int, private val endHeight: Int) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Hide the view once the animation is nearly finished
        if (interpolatedTime >= 0.98) {
            view.visibility = View.GONE
        } else {
            val layoutParams = view.layoutParams
            // Example: start 200, end 0, time 0.5 gives 200 - 100 = 100.
            layoutParams.height = startHeight - ((startHeight - endHeight) * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean = true
}
