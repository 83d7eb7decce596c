/*
 * Holds course units and terms loaded together, stamped with the current time in milliseconds
 * unless a timestamp is given.
 */
package app.meetings

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import java.util.Date

data class MeetingCoursesModel(
    val courses: List<CourseUnit>,
    val terms: List<Term>,
    override var lastUpdateTimestampMs: Long = Date().time
) : Timestamped
