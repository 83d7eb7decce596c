/*
 * Toggles an expandable section of the container on click, with mode choosing the container type:
 * 0 for the attendance summary card, 1 for a settled payment card, and anything else for a points
 * node view. Mode 0 and the fallback branch animate the section open or closed, swap the button's
 * accessibility description and rotate the button 180 degrees.
 */
package attendance.ui

import android.view.View
import android.view.ViewGroup
import app.util.ViewAnimUtils
import payments.view.SettledPaymentCard
import app.tests.ui2.PointsNodeView
import pl.poznan.ue.mobilny.R

class ToggleClickListener(
    val mode: Int,
    val container: ViewGroup,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val summaryView = container as AttendanceSummaryView2
                val binding = summaryView.binding
                val btnExpand = binding.btnExpand
                // Only VISIBLE counts as open here, so details that are INVISIBLE or GONE get
                // expanded.
                if (binding.groupDetails.visibility == View.VISIBLE) {
                    btnExpand.contentDescription = summaryView.context.getString(R.string.accessibility_expand)
                    ViewAnimUtils.collapseView(binding.groupDetails)
                } else {
                    ViewAnimUtils.expandView(binding.groupDetails, binding.root)
                    btnExpand.contentDescription = summaryView.context.getString(R.string.accessibility_hide)
                }
                // The rotation runs on both branches, so the arrow flips each time the section
                // toggles.
                ViewAnimUtils.rotate180(btnExpand)
            }
            1 -> (container as SettledPaymentCard).toggleDetails()
            else -> {
                val nodeView = container as PointsNodeView
                val expandButton = nodeView.btnShowMoreInfo
                if (nodeView.extendedPointsInfoContainer.visibility == View.GONE) {
                    ViewAnimUtils.expandView(nodeView.extendedPointsInfoContainer, nodeView.pointsCardContainer)
                    expandButton.contentDescription = nodeView.context.getString(R.string.accessibility_hide)
                    // Points are refreshed only when the section opens, not when it closes.
                    nodeView.updatePoints()
                } else {
                    ViewAnimUtils.collapseView(nodeView.extendedPointsInfoContainer)
                    expandButton.contentDescription = nodeView.context.getString(R.string.accessibility_expand)
                }
                ViewAnimUtils.rotate180(expandButton)
            }
        }
    }
}
