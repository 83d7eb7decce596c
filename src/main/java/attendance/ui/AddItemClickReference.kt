package attendance.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment

private inline fun AttendanceListFragment.onAddItemClick() {
    lifecycleScope.launch {
        val result = AttendanceEditView(requireContext()).expectResult(this@onAddItemClick)
        // A null mode (delete tapped or no mode checked) ends here without creating a list.
        val mode = result.mode ?: return@launch
        createAttendanceList(
            courseId = courseUnit.courseId,
            termId = courseUnit.termId,
            classtypeId = langDict.key,
            groupNumber = listArgs.groupNumber,
            mode = mode,
            date = utcNow()
        )
        // Runs only after createAttendanceList returns, so the reload can include the new list.
        loadItems()
    }
}
