/*
 * Toggles the units list, keeping the open state in the clicked view's tag and disabling the view
 * until the matching animation listener re-enables it.
 */
package calendar

import android.view.View
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.calendar.CalendarFragment

/**
 * Obsługa przełączania widoczności listy jednostek.
 */
class FacultyToggleListener(private val fragment: CalendarFragment) : View.OnClickListener {
  override fun onClick(view: View) {
    // A null tag, as on the first click, counts as hidden, so that click expands.
    val visible = (view.tag as Boolean?) ?: false
    val binding = fragment.binding
    // Drops a listener left on the view's property animator by an earlier fade.
    binding.facultiesListScrollView.animate().setListener(null)
    view.isClickable = false
    binding.facultyArrow.animate().rotationBy(180f).start()
    if (visible) {
      binding.facultiesListScrollView.animate().alpha(0f)
        .setListener(FacultyCollapseListener(fragment, view))
        .start()
    } else {
      ViewAnimUtils.expandView(binding.facultiesListScrollView, binding.facultySelector, 300, FacultyExpandListener(fragment, view))
    }
    view.tag = !visible
  }
}
