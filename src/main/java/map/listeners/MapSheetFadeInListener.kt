/*
 * Mirrors the collapse chain for showing the faculties list. When a view Animation such as the
 * expand ends, it fades the scroll view's alpha to 1. When the fade ends, it makes the given view
 * clickable again.
 */
package map.listeners

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import pl.edu.velvaro.mobilny.map.UniversityMapFragment

class MapSheetFadeInListener(
        private val view: View,
        private val fragment: UniversityMapFragment
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        // A ViewPropertyAnimator keeps its listener across later animations on the same view.
        // Setting it here replaces any listener left from an earlier collapse, so that listener
        // cannot fire at the end of this fade.
        fragment.binding.facultiesListScrollView.animate().alpha(1f)
                .setListener(ClickableSheetAnimatorListener(view))
                .start()
    }

    override fun onAnimationRepeat(animation: Animation) = Unit

    class ClickableSheetAnimatorListener(
            private val view: View
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) {
            // Clicks come back only after the fade-in completes, not when the expand ends.
            view.isClickable = true
        }

        override fun onAnimationCancel(animation: Animator) = Unit

        override fun onAnimationRepeat(animation: Animator) = Unit
    }
}
