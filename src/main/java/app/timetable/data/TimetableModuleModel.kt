/*
 * Holds activities sorted by start time, together with the time they were built. The factory
 * passes the raw entries and lookup maps through ActivityMapper, sorts the result with
 * ActivityStartComparator, and stamps it with the current time.
 */
package app.timetable.data

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import java.io.Serializable

data class TimetableModuleModel(
    val timetable: List<ActivityModel>,
    override var lastUpdateTimestampMs: Long
) : Serializable, Timestamped {
    companion object TimetableModuleFactory {
        fun create(
            timetables: List<Timetable>,
            users: Map<String, User>,
            locations: Map<String, Building>,
            coursesUnits: Map<String, CourseUnit>
        ): TimetableModuleModel {
            // sortedWith is stable, so activities with equal start times keep their timetable
            // order, and it returns a new list.
            return TimetableModuleModel(
                ActivityModel.ActivityMapper.fromTimetables(timetables, users, locations, coursesUnits).sortedWith(
                    ActivityStartComparator()
                ),
                System.currentTimeMillis()
            )
        }
    }
}
