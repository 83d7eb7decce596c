/*
 * Opens an AttendanceFragment for a tapped list through UiUtils.showFragmentOrDefault on the
 * parent fragment manager. It passes the list, this fragment's course unit, class type names and
 * group args as arguments.
 */
package attendance.ui

import androidx.core.os.bundleOf
import app.util.UiUtils
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

fun AttendanceListFragment.onItemClick(
    list: AttendanceList
) = UiUtils.showFragmentOrDefault(
    AttendanceFragment().also {
        it.arguments = bundleOf(
            "list" to list,
            "course_unit" to courseUnit,
            "classtype_name" to langDict,
            "group_id" to args
        )
    },
    parentFragmentManager
)
