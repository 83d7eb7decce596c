/*
 * Sends a mode for one user on the view model's attendance list. entry.id must be non-null, or !!
 * throws.
 */
package attendance.ui

import app.config.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceViewModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.usosapi.updateAttendance

internal suspend fun AttendanceViewModel.request(entry: UserModel, mode: AttendanceMode) =
    updateAttendance(attendanceList.id, entry.id!!, mode)
