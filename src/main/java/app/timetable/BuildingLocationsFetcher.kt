/*
 * Waits for the shared timetable list, collects each building ID once, and requests those
 * buildings' locations with the postal address as an extra field.
 */
package app.timetable

import app.util.distinctBuildingIds
import kotlinx.coroutines.Deferred
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations

class BuildingLocationsFetcher(private val timetablesDeferred: Deferred<List<Timetable>>) {
  suspend fun fetch() =
      getBuildingsLocations(
          timetablesDeferred
              .await()
              .distinctBuildingIds(),
          additionalFields = listOf("postal_address"),
      )
}
