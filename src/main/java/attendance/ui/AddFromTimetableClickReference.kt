package attendance.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.poznan.ue.mobilny.R

private inline fun AttendanceListFragment.onAddFromTimetableClick() {
    lifecycleScope.launch {
        // A list is added only when none exists for this course, term, class type and group.
        if (getAttendanceLists(
                courseUnit.courseId,
                courseUnit.termId,
                langDict.key,
                listArgs.groupNumber
            ).isEmpty()
        ) onAddItemClick() else showSnackbar(R.string.attendance_list_already_exists)
    }
}
