/*
 * Handles a click on the owner's visibility button by disabling and greying it, swapping its icon,
 * and then calling the owner's onVisibilityChangedListener.
 */
package app.tests.ui

import android.graphics.Color
import android.view.View
import pl.poznan.ue.mobilny.R

class VisibilityToggleClickListener(
        val visibleNow: Boolean,
        val owner: TestNodeView
) : View.OnClickListener {

    override fun onClick(v: View) {
        // visibleNow is fixed when the listener is built, so a listener built with true always
        // shows the "off" icon.
        val newIcon = if (visibleNow) R.drawable.ic_visibility_off_black_24dp else R.drawable.ic_visibility_black_24dp

        with(owner.buttonVisibilityFlip) {
            isEnabled = false
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.GRAY)

            setCompoundDrawablesWithIntrinsicBounds(newIcon, 0, 0, 0)
        }

        owner.onVisibilityChangedListener()
    }
}
