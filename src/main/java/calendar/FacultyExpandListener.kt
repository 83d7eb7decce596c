/*
 * Second step of showing the units list: after the scroll view has been expanded, it fades back to
 * full opacity and only then is the trigger view clickable again.
 */
package calendar

import android.view.View
import android.view.animation.Animation
import android.animation.Animator
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Rozwinięcie listy jednostek, przywrócenie widoczności i re‑enablizacja wyzwalacza.
 */
class FacultyExpandListener(
  private val fragment: CalendarFragment,
  private val view: View
) : ViewAnimUtils.EmptyAnimationListener() {
  override fun onAnimationEnd(animation: Animation) {
    // The fade is needed because hiding leaves the scroll view at alpha 0.
    fragment.binding.facultiesListScrollView.animate()
      .alpha(1f)
      .setListener(object : ViewAnimUtils.EmptyAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
          view.isClickable = true
        }
      })
      .start()
  }
}
