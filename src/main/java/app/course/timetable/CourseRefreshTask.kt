package app.course.timetable

import l0.z_2
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.poznan.ue.mobilny.R
import app.util.DatePickCancelledException
import util.pickDate

class CourseRefreshTask(private val fragment: CourseFragment) {
    suspend fun refresh() {
        try {
            // Suspends until a date is picked. Dismissing the picker throws, which skips both the
            // loading state and the reload.
            val date = fragment.parentFragmentManager.pickDate()
            fragment.setLoading(true)
            z_2.a(fragment).i(LoadCourseTimetable(date, fragment, R.id.timetableChooserAnotherWeek, null))
            fragment.setLoading(false)
        } catch (e: DatePickCancelledException) {
            // the date picker was dismissed
        }
    }
}
