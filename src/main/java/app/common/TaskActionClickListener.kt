/*
 * Routes a click by integer action, casting only the target: 0 dismisses a dialog, 1 refreshes a
 * course, 2 turns off the upcoming-only filter, 3 validates entered points before saving, and
 * higher values toggle expandable panels. The points branch enters the saving state first and
 * leaves it only when validation fails.
 */
package app.common

import android.app.Dialog
import android.view.View

import java.math.BigDecimal

import androidx.lifecycle.lifecycleScope
import app.course.timetable.CourseRefreshTask
import kotlinx.coroutines.launch
import app.grades.ui.ProtocolGradesInfoView
import app.meetings.MeetingDateItemView
import app.tests.ui.EmployeePointsEditView
import app.util.UiUtils
import app.util.ViewAnimUtils

import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingDatesViewModel
import pl.poznan.ue.mobilny.R

class TaskActionClickListener(@JvmField val target: Any?, @JvmField val action: Int) : View.OnClickListener {

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        (target as Dialog).dismiss()
      }
      1 -> {
        val fragment = target as CourseFragment
        // This is launched in lifecycleScope, so the refresh is cancelled when the fragment's
        // lifecycle is destroyed.
        fragment.lifecycleScope.launch { CourseRefreshTask(fragment).refresh() }
      }
      2 -> {
        val fragment = target as MeetingDatesFragment
        (fragment.viewModel as MeetingDatesViewModel).setUpcomingOnly(false)
      }
      3 -> {
        val editView = target as EmployeePointsEditView
        editView.clearInputFocus()
        var valid = true
        editView.setSaving(true)
        // The !! throws if no points were entered. An empty string skips every check and is saved
        // as valid.
        val points = editView.currentState.newPoints!!
        if (points.isNotEmpty()) {
          val separatorIndex = points.indexOfFirst { listOf('.', ',').contains(it) }
          // Trailing zeros after the decimal separator do not count towards the precision
          val trailingZeros = points.foldRight((separatorIndex != -1) to 0) { char, pair ->
            val (counting, count) = pair
            // Scanning from the end, this counts zeros until the first other character, and only
            // when a separator exists: "2.500" gives 2, while "100" gives 0.
            if (counting && char == '0') true to count + 1 else false to count
          }.second
          val decimal = points.toBigDecimalOrNull()
          // Missing task details mean precision 0, so any significant decimal digit is rejected.
          val precision = editView.currentState.task.taskNodeDetails?.pointsPrecision ?: 0
          if (decimal == null) {
            UiUtils.showSnackbarResource(editView, R.string.fragment_employee_tests_invalid_points_float, -1)
            valid = false
          } else if (separatorIndex != -1 && points.length - 1 - trailingZeros - separatorIndex > precision) {
            UiUtils.showSnackbarResource(editView, R.string.fragment_employee_tests_invalid_points_precision, -1)
            valid = false
          } else {
            // Without task details, both bounds fall back to 0, so only a value equal to 0 passes.
            // compareTo ignores scale, so 0.00 counts as equal to 0.
            val pointsMin = editView.currentState.task.taskNodeDetails?.pointsMin ?: BigDecimal(0)
            if (decimal.compareTo(pointsMin) < 0) {
              UiUtils.showSnackbarResource(editView, R.string.fragment_employee_tests_invalid_points_min, -1)
              valid = false
            } else {
              val pointsMax = editView.currentState.task.taskNodeDetails?.pointsMax ?: BigDecimal(0)
              if (decimal.compareTo(pointsMax) > 0) {
                UiUtils.showSnackbarResource(editView, R.string.fragment_employee_tests_invalid_points_max, -1)
                valid = false
              }
            }
          }
        }
        // On failure the saving state set above is cleared. On success it stays on and the current
        // state goes to onPointsUpdated.
        if (!valid) {
          editView.setSaving(false)
        } else {
          editView.onPointsUpdated.invoke(editView.currentState)
        }
      }
      4 -> {
        val infoView = target as ProtocolGradesInfoView
        val expandButton = infoView.expandButton
        // GONE means collapsed, so this click expands the panel and relabels the button for the
        // next action. The arrow rotates in both directions.
        if (infoView.extendedContainer.visibility == View.GONE) {
          ViewAnimUtils.expandView(infoView.extendedContainer, infoView)
          expandButton.contentDescription = infoView.context.getString(R.string.accessibility_hide)
        } else {
          ViewAnimUtils.collapseView(infoView.extendedContainer)
          expandButton.contentDescription = infoView.context.getString(R.string.accessibility_expand)
        }
        ViewAnimUtils.rotate180(expandButton)
      }
      else -> {
        val itemView = target as MeetingDateItemView
        val binding = itemView.binding
        val expandedContainer = binding.meetingDatesExpandedContainer
        val btnExpand = binding.btnExpand
        // The same toggle for a meeting date, with the expansion animated against the binding's
        // container.
        if (expandedContainer.visibility == View.GONE) {
          val container = binding.container
          ViewAnimUtils.expandView(expandedContainer, container)
          btnExpand.contentDescription = itemView.context.getString(R.string.accessibility_hide)
        } else {
          ViewAnimUtils.collapseView(expandedContainer)
          btnExpand.contentDescription = itemView.context.getString(R.string.accessibility_expand)
        }
        ViewAnimUtils.rotate180(btnExpand)
      }
    }
  }
}
