/*
 * One click listener whose action is chosen by kind: 0 loads the course timetable for the date a
 * week from now, 1 clears the meeting dates view model's cache, and any other value calls target
 * as a function.
 */
package app.course.timetable

import android.view.View
import java.util.Calendar
import androidx.lifecycle.lifecycleScope
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingDatesFragment
import pl.poznan.ue.mobilny.R

class DispatchingClickListener(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // target must match kind, since a mismatched type throws ClassCastException only
                // at click time.
                val fragment = target as CourseFragment
                fragment.setRefreshing(true)
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_MONTH, 7)
                fragment.lifecycleScope.launchWhenStarted { LoadCourseTimetable(calendar, fragment, R.id.timetableChooserNextWeek).load() }
                fragment.setRefreshing(false)
            }
            1 -> (target as MeetingDatesFragment).viewModel.invalidateCache()
            else -> (target as (() -> Unit))()
        }
    }
}
