/*
 * Bundle callback that reads the clicked student and opens the attendance mode dialog for them,
 * with no current mode, in the fragment's lifecycle scope.
 */
package attendance.ui

import android.os.Bundle
import app.config.UserModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

class StudentClickListener(
    val fragment: AttendanceFragment,
    val list: AttendanceList,
) : (Bundle) -> Unit {
    override fun invoke(p1: Bundle) {
        // A missing or non-user entry makes this cast throw.
        val user = p1.getSerializable("student") as UserModel
        fragment.lifecycleScope.launch {
            updateAttendanceMode(fragment, null, user, list)
        }
    }
}
