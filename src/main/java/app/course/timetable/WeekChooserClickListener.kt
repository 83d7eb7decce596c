/*
 * On click, redraws the fragment's timetable for the current week from already loaded data; while
 * the view model holds no data, the click does nothing.
 */
package app.course.timetable

import android.view.View
import java.util.Calendar
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.poznan.ue.mobilny.R

class WeekChooserClickListener(
    private val fragment: CourseFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        (fragment.viewModel.data.value ?: return).also { model ->
            val chosenWeek = Calendar.getInstance()
            fragment.renderTimetable(model.timetable, R.id.timetableChooserWeek, chosenWeek)
        }
    }
}
