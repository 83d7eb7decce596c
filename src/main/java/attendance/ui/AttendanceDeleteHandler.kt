package attendance.ui

import lifecycle.FragmentCoroutines
import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

/**
 * Starts deletion of the given list directly, with no confirmation step, in the fragment's
 * coroutine scope.
 */
class AttendanceDeleteHandler(val fragment: AttendanceListFragment) : (AttendanceList) -> Unit {

  override fun invoke(list: AttendanceList){
    FragmentCoroutines.scopeOf(fragment).launchTask(
      DeleteAttendanceList(fragment, list)
    )
  }

}
