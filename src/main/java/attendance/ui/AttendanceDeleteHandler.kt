/*
 * Delete callback that launches a coroutine in the fragment's lifecycle scope and invokes a
 * DeleteAttendanceList built for that fragment and the chosen list.
 */
package attendance.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class AttendanceDeleteHandler(val fragment: AttendanceListFragment) : (AttendanceList) -> Unit {

  override fun invoke(list: AttendanceList){
    fragment.lifecycleScope.launch(block = { DeleteAttendanceList(fragment, list)() })
  }

}
