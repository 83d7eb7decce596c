/*
 * When an expand animation ends, it hides the more button and makes the given views clickable
 * again; both description texts keep the visibility they already had.
 */
package app.course.timetable

import android.view.View
import android.view.animation.Animation
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView

class DescriptionExpandEndCallback(
    private val view: CollapsibleDescriptionView,
    private val clickableViews: List<View>,
) : ViewAnimUtils.EmptyAnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        view.binding.btnMoreDescription.visibility = View.GONE
        clickableViews.forEach { it.isClickable = true }
    }
}
