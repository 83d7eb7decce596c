/*
 * Opens AttendanceSummaryFragment for this fragment's group. It passes args under the group_id key
 * through UiUtils.showFragmentOrDefault on the parent fragment manager.
 */
package attendance.ui

import androidx.core.os.bundleOf
import app.util.UiUtils
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceSummaryFragment

fun AttendanceListFragment.onSummaryClick() = UiUtils.showFragmentOrDefault(
    AttendanceSummaryFragment().also {
        it.arguments = bundleOf("group_id" to args)
    },
    parentFragmentManager
)
