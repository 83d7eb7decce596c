package app.util

import android.view.View
import android.view.animation.Animation

/**
 * Wrapper for [Animation.AnimationListener] which will rotate the view to 0 or 180 deg.
 * Warning: uses view.rotation for determining current rotation!
 */
class RotatingAnimationListener(
    private val wrappedListener: Animation.AnimationListener?,
    private val view: View
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        wrappedListener?.onAnimationStart(animation)
    }

    /**
     * Toggles between 0 and 180 degrees; any other starting rotation ends at 180.
     */
    override fun onAnimationEnd(animation: Animation) {
        view.rotation = if (view.rotation == 0f) 180f else 0f
        wrappedListener?.onAnimationEnd(animation)
    }

    override fun onAnimationRepeat(animation: Animation) {
        wrappedListener?.onAnimationRepeat(animation)
    }
}
