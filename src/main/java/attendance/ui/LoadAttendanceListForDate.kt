/*
 * Lets the user pick a date, time and attendance mode, then creates an attendance list for the
 * fragment's course unit and group at that moment and reloads.
 */
package attendance.ui

import app.util.ModeSelectionUtils
import util.formatDate
import app.util.pickDateTime
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.usosapi.createAttendanceList

class LoadAttendanceListForDate(
        private val fragment: AttendanceListFragment
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Any throwable from the picker ends the action quietly, before the mode is asked for.
        val date = kotlin.runCatching { pickDateTime(fragment.parentFragmentManager) }.getOrElse { return }
        val view = AttendanceListModeView(fragment.context)
        val mode = ModeSelectionUtils.selectMode(view, fragment.context) ?: return

        fragment.showLoading()

        runCatching {
            createAttendanceList(
                    fragment.args.courseUnitId, fragment.args.groupNumber, formatDate(date.time, "yyyy-MM-dd HH:mm:ss"), mode
            )
        }.onFailure { AttendanceListFragment.handleError(fragment, it) }.onSuccess {
            fragment.reload()
        }
    }
}
