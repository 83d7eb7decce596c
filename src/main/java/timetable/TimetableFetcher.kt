/*
 * Builds a user's timetable model for a range of days. Staff timetable entries are fetched
 * concurrently in weekly chunks, merged and sorted. Course units and building locations are then
 * requested in parallel, each from the ids found in those entries.
 */
package timetable

import util.formatDate
import app.timetable.data.TimetableModuleModel
import app.util.distinctBuildingIds
import app.util.distinctUnitIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getStaffTimetable
import java.util.Calendar
import kotlin.math.min

class TimetableFetcher(private val days: Int,
                       private val startDate: Calendar,
                       private val user: UserSession) {

    suspend fun fetch(scope: CoroutineScope): TimetableModuleModel {
        // Split the requested range into chunks of at most 7 days each
        val dateRanges = (0..((days - 1) / 7)).map { offset ->
            val date = (startDate.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, offset * 7) }
            // For days = 10 the offsets are 0..1, giving 7 days and then min(3, 7) = 3 days; for
            // days = 0 the integer division gives one range of 0 days.
            date to min(days - 7 * offset, 7)
        }

        val timetabledaysDeferred =
            scope.async {
                // Each chunk runs in its own child coroutine, so requests overlap; awaitAll keeps
                // chunk order before the entries are flattened and sorted.
                dateRanges.map { (date, days) ->
                    async {
                        getStaffTimetable(
                            user.userId,
                            date.time.formatDate("yyyy-MM-dd"),
                            days
                        )
                    }
                }
                        .awaitAll()
                        .flatten()
                        .sorted()
            }

        val courseUnitsDeferred =
            scope.async {
                val unitsIds = timetabledaysDeferred.await().distinctUnitIds()
                getCourseUnit(unitsIds)
            }

        val buildingsDeferred =
            scope.async {
                val buildingsIds = timetabledaysDeferred.await().distinctBuildingIds()
                getBuildingsLocations(buildingsIds)
            }

        // Awaiting the timetable again returns its already computed result rather than refetching.
        return TimetableModuleModel.create(
            timetabledaysDeferred.await(),
            emptyMap(), buildingsDeferred.await(),
            courseUnitsDeferred.await()
        )
    }
}
