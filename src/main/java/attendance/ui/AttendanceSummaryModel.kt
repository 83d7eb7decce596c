/*
 * Holds per-student counts for each attendance mode, stamped by default with its creation time in
 * epoch milliseconds.
 */
package attendance.ui

import app.base.Timestamped
import app.config.UserModel
import java.util.Date
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class AttendanceSummaryModel(
    val studentStats: Map<UserModel, Map<AttendanceMode, Int>>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
