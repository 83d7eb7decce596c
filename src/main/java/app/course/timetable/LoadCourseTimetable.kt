/*
 * Loads one week of a course's timetable and passes it to the course fragment for display. load
 * first moves the shared calendar to the start of its week. It then fetches the course editions
 * for that date and the locations of the buildings those editions name, and merges both into
 * activities grouped by weekday. The result is rendered at the given position. An authentication
 * error logs the user out; other API errors show a short snackbar instead.
 */
package app.course.timetable

import app.course.ActivityModel
import app.course.CourseModel
import app.util.UiUtils
import app.util.distinctBuildingIds
import app.util.formatIso
import app.util.setToWeekStart
import com.google.android.material.snackbar.Snackbar
import java.util.Calendar
import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseTimetable
import pl.poznan.ue.mobilny.R

class LoadCourseTimetable(
        val calendar: Calendar,
        val fragment: CourseFragment,
        val position: Int
) {
    suspend fun load() {
        // This changes the Calendar object passed in, so the caller's calendar also ends up on the
        // week start. Both the ISO date sent in the request and the calendar given to
        // renderTimetable are that start.
        setToWeekStart(calendar)
        try {
            val coursesDeferred = fragment.lifecycleScope.async {
                getCourseTimetable(
                        fragment.arguments?.getString("COURSE_ID") ?: "",
                        fragment.arguments?.getString("TERM_ID") ?: "",
                        calendar.time.formatIso()
                )
            }
            // Building locations need the editions, so this waits for the first request
            val locationsDeferred = fragment.lifecycleScope.async {
                val editions = coursesDeferred.await()
                getBuildingsLocations(editions.distinctBuildingIds())
            }
            // Activities are built from the editions paired with the building locations and then
            // grouped per weekday before rendering.
            val courses = CourseModel.factory.groupByWeekday(
                    ActivityModel.factory.fromEditions(coursesDeferred.await(), locationsDeferred.await())
            )
            fragment.renderTimetable(courses, position, calendar)
        } catch (e: ApiAuthenticationException) {
            // If the fragment has no activity at this point, the cast gives null and logout is
            // skipped.
            val activity = fragment.activity as MainActivity?
            activity?.logout()
        } catch (e: ApiException) {
            // Failure and technical-break errors get fixed messages. Any other API error shows its
            // own message, or the generic response-error text when it has none. Exceptions outside
            // ApiException are not caught in load.
            when (e) {
                is ApiFailureException -> {
                    UiUtils.showSnackbarResource(fragment.binding.root, R.string.message_response_error, Snackbar.LENGTH_SHORT)
                }
                is ApiTechnicalBreakException -> {
                    UiUtils.showSnackbarResource(fragment.binding.root, R.string.technical_break, Snackbar.LENGTH_SHORT)
                }
                else -> {
                    UiUtils.showSnackbar(
                            fragment.binding.root,
                            e.message ?: fragment.requireContext().resources.getString(R.string.message_response_error),
                            Snackbar.LENGTH_SHORT
                    )
                }
            }
        }
    }
}
