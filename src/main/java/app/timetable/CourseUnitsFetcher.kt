/*
 * Waits for the shared timetable list and requests course unit data for its distinct unit IDs in
 * one call.
 */
package app.timetable

import app.util.distinctUnitIds
import kotlinx.coroutines.Deferred
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit

class CourseUnitsFetcher(private val timetablesDeferred: Deferred<List<Timetable>>) {
  suspend fun fetch() = getCourseUnit(timetablesDeferred.await().distinctUnitIds())
}
