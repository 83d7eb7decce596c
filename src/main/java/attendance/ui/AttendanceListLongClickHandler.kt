/*
 * Long-click callback that, in the fragment's lifecycle scope, runs an AttendanceModeSelectionTask
 * offering delete and cancel choices for the pressed list.
 */
package attendance.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.poznan.ue.mobilny.R

class AttendanceListLongClickHandler(private val fragment: AttendanceListFragment) : (AttendanceList) -> Unit {

  override fun invoke(list: AttendanceList){
    fragment.lifecycleScope.launch {
      // Each choice pairs a key with a localized label, and DELETE is passed as the preselected
      // value.
      AttendanceModeSelectionTask(
        fragment,
        choices = listOf(
          "DELETE" to fragment.requireContext().getString(R.string.attendance_list_delete),
          "CANCEL" to fragment.requireContext().getString(R.string.cancel)
        ),
        selectedValue = "DELETE",
        attendanceList = list
      ).run()
    }
  }

}
