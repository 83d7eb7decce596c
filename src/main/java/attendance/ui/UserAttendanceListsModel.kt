/*
 * Holds attendance lists together with string-keyed course units and class type names, stamped by
 * default with the creation time in milliseconds.
 */
package attendance.ui

import app.base.Timestamped
import java.util.Date
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

data class UserAttendanceListsModel(
    val lists: List<AttendanceList>,
    val courseUnits: Map<String, CourseUnit>,
    val classtypeIdToNameMap: Map<String, LangDict>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
