/*
 * Toggles an expandable section for one of two view kinds, chosen by an integer type, or runs a
 * callback for any other type. Type 0 expects a MeetingDateItemView and type 1 an
 * EmployeeGradeEditView. In both cases the hidden container is animated open or closed, the
 * button's accessibility text is switched and the button is rotated half a turn. The target is
 * cast without a check, so a type that does not match the target throws ClassCastException.
 */
package app.meetings.participants

import android.view.View
import app.tests.ui.EmployeeGradeEditView
import app.util.ViewAnimUtils
import pl.poznan.ue.mobilny.R

class ExpandClickListener(
    private val target: Any,
    private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val meetingDateItem = target as MeetingDateItemView
                // Despite its name, isExpanded is true when the container is currently GONE, that
                // is, collapsed and about to be expanded.
                val isExpanded =
                    meetingDateItem.binding.meetingDatesExpandedContainer.visibility == View.GONE

                if (isExpanded) {
                    ViewAnimUtils.expandView(
                        meetingDateItem.binding.meetingDatesExpandedContainer,
                        meetingDateItem.binding.container)
                    meetingDateItem.binding.btnExpand.contentDescription =
                        meetingDateItem.context.getString(R.string.accessibility_hide)
                } else {
                    ViewAnimUtils.collapseView(
                        meetingDateItem.binding.meetingDatesExpandedContainer)
                    meetingDateItem.binding.btnExpand.contentDescription =
                        meetingDateItem.context.getString(R.string.accessibility_expand)
                }

                // The rotation runs on both branches, so the arrow flips on every click.
                ViewAnimUtils.rotate180(meetingDateItem.binding.btnExpand)
            }

            1 -> {
                val gradeEdit = target as EmployeeGradeEditView
                // collectState runs before the visibility is read and before currentState.expanded
                // is changed below.
                gradeEdit.collectState()
                val isExpanded = gradeEdit.extendedContainer.visibility == View.GONE
                if (isExpanded) {
                    ViewAnimUtils.expandView(gradeEdit.extendedContainer, gradeEdit.cardContainer)
                    gradeEdit.expandButton.contentDescription =
                        gradeEdit.context.getString(R.string.accessibility_hide)
                    // Unlike type 0, which keeps its open state only in view visibility, this type
                    // also records it in currentState.expanded.
                    gradeEdit.currentState.expanded = true
                } else {
                    ViewAnimUtils.collapseView(gradeEdit.extendedContainer)
                    gradeEdit.expandButton.contentDescription =
                        gradeEdit.context.getString(R.string.accessibility_expand)
                    gradeEdit.currentState.expanded = false
                }

                ViewAnimUtils.rotate180(gradeEdit.expandButton)
            }

            else -> {
                // Any other type treats the target as an optional no-argument callback; a null
                // target makes the click do nothing.
                val infoView =
                    target as (() -> Unit)?
                infoView?.invoke()
            }
        }

    }
}
