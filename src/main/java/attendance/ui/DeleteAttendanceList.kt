/*
 * Deletes one attendance list after the user confirms, then reloads the fragment. A declined
 * confirmation returns without any request.
 */
package attendance.ui

import app.util.UiUtils
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.usosapi.deleteAttendanceList
import pl.poznan.ue.mobilny.R

class DeleteAttendanceList(
    private val fragment: AttendanceListFragment,
    private val attendanceList: AttendanceList
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (!UiUtils.confirmWithUser(
                        fragment.activityFragmentManager,
                        fragment.context.getString(R.string.attendance_remove_confirm)
                )
        )
            return

        // Errors from the deletion go to the fragment's shared error handler, so reload runs only
        // after a successful call.
        runCatching {
            deleteAttendanceList(attendanceList.id)
        }.onFailure {
            AttendanceListFragment.handleError(fragment, it)
        }.onSuccess {
            fragment.reload()
        }
    }
}
