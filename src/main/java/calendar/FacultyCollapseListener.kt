/*
 * Second step of hiding the units list: when the fade to alpha 0 ends, the scroll view is
 * collapsed over 300 ms.
 */
package calendar

import android.animation.Animator
import android.view.View
import android.view.animation.Animation
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Zwinięcie listy jednostek i re‑enablizacja wyzwalacza.
 */
class FacultyCollapseListener(
  private val fragment: CalendarFragment,
  private val view: View
) : ViewAnimUtils.EmptyAnimatorListener() {
  override fun onAnimationEnd(animation: Animator) {
    ViewAnimUtils.collapseView(
      fragment.binding.facultiesListScrollView,
      300,
      object : ViewAnimUtils.EmptyAnimationListener() {
        override fun onAnimationEnd(animation: Animation) {
          // The trigger becomes clickable only after the collapse, so a new toggle cannot start
          // mid-animation.
          view.isClickable = true
        }
      }
    )
  }
}
