/*
 * Holds one group's attendance lists keyed by string, with an optional course unit and class type
 * name; the mutable update time defaults to construction time in epoch milliseconds.
 */
package pl.edu.velvaro.mobilny.attendance

import attendance.ui.GroupId
import app.base.Timestamped
import java.util.Date
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit

data class AttendanceListsModel(
    val groupId: GroupId,
    val courseUnit: CourseUnit?,
    val classTypeName: LangDict?,
    val entries: Map<String, AttendanceList>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped {
    companion object
}
