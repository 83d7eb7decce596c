package attendance.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment

/**
 * Picks a date, time and mode, then creates the list and reloads (see [LoadAttendanceListForDate]).
 */
fun AttendanceListFragment.onAddItemClick() {
    lifecycleScope.launch {
        LoadAttendanceListForDate(this@onAddItemClick)()
    }
}
