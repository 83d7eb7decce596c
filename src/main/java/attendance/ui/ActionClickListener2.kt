/*
 * Dispatches a click by mode: 0 runs the attendance adapter's summary callback, and any other
 * value toggles the installment plan card's details.
 */
package attendance.ui

import android.view.View
import payments.view.InstallmentPlanCardView

class ActionClickListener2(
    val target: Any,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> (target as AttendanceListAdapter3).onGotoSummaryClick()
            else -> (target as InstallmentPlanCardView).toggleDetails()
        }
    }
}
