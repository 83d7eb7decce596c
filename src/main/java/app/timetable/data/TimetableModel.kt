/*
 * Holds a dated snapshot of raw timetable entries, with user, building and course-unit maps keyed
 * by id, stamped with its creation time. The other-week fields are transient, so serialization
 * skips them. @JvmOverloads lets Java callers omit the trailing defaulted parameters.
 */
package app.timetable.data

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import java.io.Serializable
import java.util.Calendar

data class TimetableModel @JvmOverloads constructor(
    val date: Calendar,
    val timetable: List<Timetable>,
    val users: Map<String, User>,
    val locations: Map<String, Building>,
    val courseUnits: Map<String, CourseUnit>,
    @Transient val anotherWeekDate: Calendar? = null,
    @Transient var anotherWeekActivities: List<Timetable> = listOf(),
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
