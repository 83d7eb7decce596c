/*
 * Implements the closing path of a dropdown. After the radio group's fade-out ends, it collapses
 * the group over 300 ms, and only then re-enables the header. The empty base listeners mean only
 * the end callbacks matter.
 */
package ui.dropdown.listeners

import android.animation.Animator
import android.view.animation.Animation
import app.util.ViewAnimUtils
import app.util.ViewAnimUtils.EmptyAnimationListener
import app.util.ViewAnimUtils.EmptyAnimatorListener
import pl.edu.velvaro.mobilny.base.components.DropdownView

class DropdownCollapseListener(
        private val dropdownView: DropdownView
) : EmptyAnimatorListener() {

    /**
     * This also runs after a cancelled fade, because the Animator framework reports onAnimationEnd
     * after onAnimationCancel.
     */
    override fun onAnimationEnd(animation: Animator) {
        ViewAnimUtils.collapseView(
            dropdownView.binding.radioGroup,
            300,
            ClickableAnimationListener(dropdownView)
        )
    }

    class ClickableAnimationListener(
            private val dropdownView: DropdownView
    ) : EmptyAnimationListener() {

        override fun onAnimationEnd(animation: Animation) {
            // The header stays unclickable through the whole fade and collapse, which blocks
            // overlapping toggles.
            dropdownView.binding.header.isClickable = true
        }
    }
}
