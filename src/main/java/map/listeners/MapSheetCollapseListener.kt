/*
 * Runs the second stage of hiding the faculties list. When the first Animator ends, it collapses
 * the list's scroll view over 300 ms. When that collapse ends, the nested listener makes the given
 * view clickable again, so the view stays unclickable until both stages finish.
 */
package map.listeners

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class MapSheetCollapseListener(
        private val view: View,
        private val fragment: UniversityMapFragment
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    /**
     * The Animator framework also calls onAnimationEnd after a cancel, so a cancelled first stage
     * still leads to the collapse.
     */
    override fun onAnimationEnd(animation: Animator) {
        ViewAnimUtils.collapseView(
            fragment.binding.facultiesListScrollView,
            300,
            ClickableAnimationListener(view)
        )
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit

    class ClickableAnimationListener(
            private val view: View
    ) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) = Unit

        override fun onAnimationEnd(animation: Animation) {
            // This is the only place in this chain where clicks are restored, so a collapse that
            // never ends leaves the view unclickable.
            view.isClickable = true
        }

        override fun onAnimationRepeat(animation: Animation) = Unit
    }
}
