/*
 * Function object that opens the attendance mode dialog for a user and list, in a coroutine bound
 * to the fragment's lifecycle.
 */
package attendance.ui

import app.config.UserModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class ModeClickHandlerFactory(
    private val fragment: AttendanceFragment,
) : (AttendanceList, AttendanceMode?, UserModel) -> Unit {
    override fun invoke(list: AttendanceList, mode: AttendanceMode?, user: UserModel) {
        // The lifecycle scope cancels the suspended dialog call if the fragment is destroyed.
        fragment.lifecycleScope.launch {
            updateAttendanceMode(fragment, mode, user, list)
        }
    }
}
