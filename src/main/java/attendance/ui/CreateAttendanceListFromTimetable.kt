/*
 * Asks for an attendance mode, then creates an attendance list from the timetable for the
 * fragment's course unit and group and reloads. Cancelling the mode choice returns before loading
 * is shown.
 */
package attendance.ui

import app.util.ModeSelectionUtils
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.usosapi.createAttendanceListFromTimetable

class CreateAttendanceListFromTimetable(private val fragment: AttendanceListFragment) : suspend () -> Unit
{
    override suspend fun invoke()
    {
        val view = AttendanceListModeView(fragment.context)
        val mode = ModeSelectionUtils.selectMode(view, fragment.context) ?: return

        fragment.showLoading()

        runCatching {
            createAttendanceListFromTimetable(fragment.args.courseUnitId, fragment.args.groupNumber, mode)
        }.onFailure { AttendanceListFragment.handleError(fragment, it) }.onSuccess {
            fragment.reload()
        }
    }
}
