/*
 * Routes a click by integer action, casting the target per branch: 0 dismisses a dialog, 1
 * animates a collapsible description open or shut, 2 sends an employee grade edit to its callback,
 * 3 and 4 toggle expandable cards, and any other value resets a timetable page to the selected
 * week. The toggles read the panel's visibility to pick a direction and rotate the button either
 * way.
 */
package app.common

import android.app.Dialog
import android.view.View
import android.widget.TextView

import app.binding.CollapsibleDescriptionBinding
import app.course.timetable.DescriptionCollapseEndCallback
import app.course.timetable.DescriptionExpandEndCallback
import app.grades.ui.GradeEditSessionView
import app.tests.ui.EmployeeGradeEditView
import app.timetable.TimetableFilter
import app.timetable.TimetablePageView
import app.util.ViewAnimUtils

import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView
import pl.edu.velvaro.mobilny.mobywatel.views.ExpandableHtmlInfoView
import pl.poznan.ue.mobilny.R

class ViewClickDispatcher(@JvmField val target: Any?, @JvmField val action: Int) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        (target as Dialog).dismiss()
      }
      1 -> {
        val descriptionView = target as CollapsibleDescriptionView
        // When expanding is disabled, the click does nothing.
        if (descriptionView.expandEnabled) {
          val binding: CollapsibleDescriptionBinding = descriptionView.binding
          val textViewDescription: TextView = binding.textViewDescription
          val textViewDescriptionShort: View = binding.textViewDescriptionShort
          val btnMoreDescription: View = binding.btnMoreDescription
          val views = listOf(textViewDescription, textViewDescriptionShort, btnMoreDescription)
          // Clickability is switched off on all three views so taps during the animation do
          // nothing, and the same list is passed to the end callback.
          for (item in views) {
            item.isClickable = false
          }
          // A visible "more" button means the text is collapsed and this click expands it.
          if (btnMoreDescription.visibility == View.VISIBLE) {
            val measuredHeight = textViewDescriptionShort.measuredHeight
            // The full text grows from the short text's measured height, so the animation starts
            // at the size already on screen.
            ViewAnimUtils.expandView(binding.textViewDescription, binding.root, listener = DescriptionExpandEndCallback(descriptionView, views), height = measuredHeight)
            // INVISIBLE, so the short text keeps its space during the expand.
            textViewDescriptionShort.visibility = View.INVISIBLE
          } else {
            val measuredHeight = textViewDescriptionShort.measuredHeight
            // Collapsing ends at the short text's measured height, matching the size the short
            // version takes.
            ViewAnimUtils.collapseView(binding.textViewDescription, listener = DescriptionCollapseEndCallback(descriptionView, views), endHeight = measuredHeight)
          }
        }
      }
      2 -> {
        val editView = target as EmployeeGradeEditView
        // No input is checked here: saving is switched on, and whatever collectState gathers goes
        // straight to onGradeUpdated.
        editView.setSaving(true)
        editView.onGradeUpdated.invoke(editView.collectState())
      }
      3 -> {
        val infoView = target as ExpandableHtmlInfoView
        val cardContainer = infoView.findViewById<View>(R.id.cardContainer)
        val extendedContainer = infoView.extendedContainer
        val expandButton = infoView.expandButton
        // GONE means collapsed; the content description switches so accessibility announces the
        // next action.
        if (extendedContainer.visibility == View.GONE) {
          ViewAnimUtils.expandView(infoView.extendedContainer, cardContainer)
          expandButton.contentDescription = infoView.context.getString(R.string.accessibility_hide)
        } else {
          ViewAnimUtils.collapseView(extendedContainer)
          expandButton.contentDescription = infoView.context.getString(R.string.accessibility_expand)
        }
        ViewAnimUtils.rotate180(expandButton)
      }
      4 -> {
        val sessionView = target as GradeEditSessionView
        // Focus is cleared first, so any edit field inside the card loses focus before the card
        // changes size.
        sessionView.clearFocus()
        val extendedContainer = sessionView.extendedContainer
        val expandButton = sessionView.expandButton
        if (extendedContainer.visibility == View.GONE) {
          ViewAnimUtils.expandView(sessionView.extendedContainer, sessionView.cardContainer)
          expandButton.contentDescription = sessionView.context.getString(R.string.accessibility_hide)
          // Each toggle writes the new expanded flag under STATE_EXPANDED, so the bundle always
          // matches the last toggle.
          sessionView.stateBundle.putBoolean("STATE_EXPANDED", true)
        } else {
          ViewAnimUtils.collapseView(extendedContainer)
          expandButton.contentDescription = sessionView.context.getString(R.string.accessibility_expand)
          sessionView.stateBundle.putBoolean("STATE_EXPANDED", false)
        }
        ViewAnimUtils.rotate180(expandButton)
      }
      else -> {
        val pageView = target as TimetablePageView<*>
        pageView.selectFilter(TimetableFilter.SELECTED_WEEK, null)
        pageView.scrollView.fullScroll(66)
        pageView.fragment.reload()
      }
    }
  }
}
