/*
 * Handles expand, collapse and message clicks for five unrelated views, picked by kind and cast
 * from the stored target. Kind 0 and any kind above 3 toggle a details container with
 * ViewAnimUtils and rotate its arrow. Kind 1 flips room detail visibility on a timetable fragment
 * and records the state in its isExpanded flag. Kind 2 delegates to the remittance view. Kind 3
 * shows an invalid-state message dialog.
 */
package attendance.ui

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.courses.registration.CourseRegistrationView
import app.util.UiUtils
import app.util.ViewAnimUtils
import payments.view.RemittanceView
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView
import pl.poznan.ue.mobilny.R

// Shared click listener; kind selects which type of target it handles
class RowClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val t2 = target as AttendanceSummaryView
                with (t2.binding) {
                    // Current visibility decides the direction, so no separate flag is kept. The
                    // arrow rotates on every tap in either direction.
                    val isOpened = groupDetails.isVisible

                    if (isOpened) {
                        // Once collapsed, the button will expand next, so it gets the expand
                        // label. The other branch sets the hide label.
                        btnExpand.contentDescription = t2.context.getString(R.string.accessibility_expand)
                        ViewAnimUtils.collapseView(view = groupDetails)
                    } else {
                        ViewAnimUtils.expandView(view = groupDetails, parentView = root)
                        btnExpand.contentDescription = t2.context.getString(R.string.accessibility_hide)
                    }
                    ViewAnimUtils.rotate180(btnExpand)
                }
            }
            1 -> {
                val t2 = target as RoomTimetableFragment
                // Unlike kind 0, state comes from the fragment's isExpanded flag rather than view
                // visibility, so both branches must update it.
                if (t2.isExpanded) {
                    t2.detailViews.forEach { it.visibility = View.GONE }
                    t2.attributeViews.forEach { it.visibility = View.GONE }
                    t2.binding.textViewRoomWithNumber.visibility = View.VISIBLE
                    t2.binding.iconExpandDetails.contentDescription = t2.requireContext().getString(R.string.accessibility_expand)
                    t2.isExpanded = false
                } else {
                    t2.detailViews.forEach { it.visibility = View.VISIBLE }
                    // Attribute rows appear only when the loaded room has a non-empty attribute
                    // list. A null model, room or attribute list leaves them as they were.
                    if ((t2.viewModel.modelLiveData.value?.room?.attributes?.isNotEmpty() == true))
                        t2.attributeViews.forEach { it.visibility = View.VISIBLE }
                    // The compact room title and the detail views are shown alternately.
                    t2.binding.textViewRoomWithNumber.visibility = View.GONE
                    t2.binding.iconExpandDetails.contentDescription = t2.requireContext().getString(R.string.accessibility_hide)
                    t2.isExpanded = true
                }
                ViewAnimUtils.rotate180(t2.binding.iconExpandDetails)
            }
            2 -> (target as RemittanceView).toggleDetails()
            3 -> {
                val t2 = target as CourseRegistrationView
                UiUtils.showMessageDialog(t2.context, t2.context.getString(R.string.register_for_courses_invalid_state_message))
            }
            else -> {
                val t2 = target as TestNodeInfoView
                // isGone checks only for GONE, so an INVISIBLE container counts as open and is
                // collapsed.
                if (t2.extendedContainer.isGone) {
                    ViewAnimUtils.expandView(view = t2.extendedContainer, parentView = t2)
                } else {
                    ViewAnimUtils.collapseView(t2.extendedContainer)
                }
                ViewAnimUtils.rotate180(t2.expandButton)
            }
        }
    }
}
