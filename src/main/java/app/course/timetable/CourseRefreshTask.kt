/*
 * Lets the user pick a date, then loads that date's course timetable into the fragment; dismissing
 * the picker ends the refresh quietly.
 */
package app.course.timetable

import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.poznan.ue.mobilny.R
import app.util.DatePickCancelledException
import app.util.pickDate

class CourseRefreshTask(private val fragment: CourseFragment) {
    suspend fun refresh() {
        try {
            val date = pickDate(fragment.parentFragmentManager)
            fragment.setRefreshing(true)
            // launchWhenStarted returns at once; the load itself waits until the fragment's
            // lifecycle is at least started.
            fragment.lifecycleScope.launchWhenStarted { LoadCourseTimetable(date, fragment, R.id.timetableChooserAnotherWeek).load() }
            fragment.setRefreshing(false)
        } catch (e: DatePickCancelledException) {
            // the date picker was dismissed
        }
    }
}
