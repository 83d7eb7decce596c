/*
 * Loads a user's timetable for a span of days and joins it with the course units, building
 * locations and user details it refers to. The span is cut into week-sized requests that run
 * concurrently and are merged and sorted. Three lookups then run in parallel on that result, and
 * all four results feed TimetableModuleModel.create.
 */
package timetable

import app.timetable.data.TimetableModuleModel
import app.util.collectLecturerAndRelatedUserIds
import app.util.distinctBuildingIds
import app.util.distinctUnitIds
import app.util.formatIso
import java.util.Calendar
import kotlin.math.min
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getUserTimetable
import pl.edu.velvaro.mobilny.usosapi.getUsersInfo

class WeekTimetableLoader(val days: Int, val start: Calendar) {

    suspend fun load() = coroutineScope {
        // Split the requested period into chunks of at most 7 days
        val ranges = mutableListOf<Pair<Calendar, Int>>()
        // For days = 10, (10 - 1) / 7 = 1, so two chunks are built: 7 days and then 3 days.
        for (d in 0..(days - 1) / 7) {
            // The clone keeps add from shifting the shared start date.
            val startDate = start.clone() as Calendar
            startDate.add(Calendar.DAY_OF_MONTH, d * 7)

            ranges.add(
                Pair(startDate, min(days - d * 7, 7))
            )
        }

        val timetable = async {
            val timetableParts = ranges.map {
                async {
                    getUserTimetable(it.first.time.formatIso(), it.second)
                }
            }.awaitAll()

            timetableParts.flatten().sorted()
        }
        // Each lookup awaits the same timetable result, so these lookups begin only after every
        // chunk has arrived, but they still run alongside each other.
        val units = async { getCourseUnit(timetable.await().distinctUnitIds()) }
        val buildings = async {
            getBuildingsLocations(
                timetable.await().distinctBuildingIds(),
                additionalFields = listOf("postal_address")
            )
        }
        val users = async { getUsersInfo(timetable.await().collectLecturerAndRelatedUserIds()) }

        TimetableModuleModel.create(timetable.await(), users.await(), buildings.await(), units.await())
    }
}
