package attendance.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment

/**
 * Picks a mode, then creates lists from the group's timetable and reloads (see
 * [CreateAttendanceListFromTimetable]).
 */
fun AttendanceListFragment.onAddFromTimetableClick() {
    lifecycleScope.launch {
        CreateAttendanceListFromTimetable(this@onAddFromTimetableClick)()
    }
}
