/*
 * Bundles an attendance list with its checked students grouped by attendance mode, unchecked
 * students keyed by an integer, and the mutable timestamp that Timestamped requires.
 */
package pl.edu.velvaro.mobilny.attendance

import app.base.Timestamped
import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

data class AttendanceListModel(
    val list: AttendanceList,
    val checkedStudents: Map<AttendanceMode, List<UserModel>>,
    val notCheckedStudents: Map<Int, UserModel>,
    override var lastUpdateTimestampMs: Long
): Timestamped
