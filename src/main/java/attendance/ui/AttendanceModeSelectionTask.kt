/*
 * Shows a selection dialog built from the given choices and, when the picked value equals
 * selectedValue, runs DeleteAttendanceList for the attendance list.
 */
package attendance.ui

import androidx.lifecycle.lifecycleScope
import app.util.UiUtils
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class AttendanceModeSelectionTask(
    private val fragment: AttendanceListFragment,
    private val choices: List<Pair<String, String>>,
    private val selectedValue: String,
    private val attendanceList: AttendanceList
) {
    /**
     * Suspends until selectFromList returns; any returned value other than selectedValue leaves
     * the list alone.
     */
    suspend fun run() {
        // Labels are the second elements of the pairs, values the first ones
        val action =
            UiUtils.selectFromList(
                fragment.parentFragmentManager,
                "",
                choices.map { it.second }.toTypedArray(),
                choices.map { it.first }.toTypedArray()
            )
        if (action == selectedValue) {
            // launchWhenCreated holds the call until the fragment is at least CREATED.
            fragment.lifecycleScope.launchWhenCreated {
                DeleteAttendanceList(fragment, attendanceList)()
            }
        }
    }
}
