/*
 * Helpers that start height-changing and rotation animations on views, by default over 300 ms.
 * collapseView and expandView work out the view's start and end heights and pass them to
 * CollapseAnimation or HeightAnimation, so callers hear of completion only through the optional
 * listener. The nested abstract listeners supply empty final callbacks for everything except the
 * end event.
 */
package app.util

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

object ViewAnimUtils {
    fun collapseView(view: View, duration: Int = 300, listener: Animation.AnimationListener? = null, endHeight: Int = 0) {
        // Uses the height from the last measure pass; because CollapseAnimation switches to GONE
        // near the end, the view never stays visible at endHeight.
        val measuredHeight = view.measuredHeight
        val animation = CollapseAnimation(view, measuredHeight, endHeight)
        animation.setAnimationListener(listener)
        animation.duration = duration.toLong()

        view.startAnimation(animation)
    }

    fun expandView(view: View, parentView: View, duration: Int = 300, listener: Animation.AnimationListener? = null, height: Int = 1) {
        // Measures at the parent's exact width with unbounded height to get the full content
        // height as the target.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(parentView.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
        )
        val measuredHeight = view.measuredHeight
        // The start height is set before the view becomes visible, so it first appears at that
        // height rather than at full size.
        view.layoutParams.height = height
        view.visibility = View.VISIBLE

        val animation = HeightAnimation(view, height, measuredHeight)
        animation.setAnimationListener(listener)
        animation.duration = duration.toLong()

        view.startAnimation(animation)
    }

    fun rotate180(view: View) {
        val animation = RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(RotatingAnimationListener(null, view))
        animation.duration = 300
        view.startAnimation(animation)
    }

    /**
     * Subclasses implement only onAnimationEnd, since start and repeat are final no-ops.
     */
    abstract class EmptyAnimationListener : Animation.AnimationListener {
        final override fun onAnimationStart(animation: Animation) {
        }

        final override fun onAnimationRepeat(animation: Animation) {
        }
    }

    /**
     * Only onAnimationEnd is left to subclasses; start, repeat and cancel are final no-ops.
     */
    abstract class EmptyAnimatorListener : Animator.AnimatorListener {
        final override fun onAnimationRepeat(animation: Animator) {
        }

        final override fun onAnimationCancel(animation: Animator) {
        }

        final override fun onAnimationStart(animation: Animator) {
        }
    }
}
