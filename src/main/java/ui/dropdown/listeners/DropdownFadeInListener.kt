/*
 * Implements the opening path of a dropdown. When the expand Animation ends, it fades the radio
 * group's alpha to 1. When that fade ends, it re-enables the header.
 */
package ui.dropdown.listeners

import android.animation.Animator
import android.view.animation.Animation
import app.util.ViewAnimUtils.EmptyAnimationListener
import app.util.ViewAnimUtils.EmptyAnimatorListener
import pl.edu.velvaro.mobilny.base.components.DropdownView

class DropdownFadeInListener(
        private val dropdownView: DropdownView
) : EmptyAnimationListener() {

    override fun onAnimationEnd(animation: Animation) {
        // Setting the listener replaces the collapse listener that may remain on this view's
        // animator from the previous close.
        dropdownView.binding.radioGroup.animate().alpha(1f)
                .setListener(ClickableAnimatorListener(dropdownView))
                .start()
    }

    class ClickableAnimatorListener(
            private val dropdownView: DropdownView
    ) : EmptyAnimatorListener() {

        override fun onAnimationEnd(animation: Animator) {
            // The header becomes clickable only once the group is fully visible.
            dropdownView.binding.header.isClickable = true
        }
    }
}
