/*
 * Finishes collapsing a description once its animation ends: it shows the short text and the more
 * button, hides the full text, and makes the given views clickable again.
 */
package app.course.timetable

import android.view.View
import android.view.animation.Animation
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView

class DescriptionCollapseEndCallback(
    private val view: CollapsibleDescriptionView,
    private val clickableViews: List<View>,
) : ViewAnimUtils.EmptyAnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        view.binding.btnMoreDescription.visibility = View.VISIBLE
        view.binding.textViewDescription.visibility = View.GONE
        view.binding.textViewDescriptionShort.visibility = View.VISIBLE
        clickableViews.forEach { it.isClickable = true }
    }
}
