/*
 * Click listener that moves the given user to a fixed attendance mode through the fragment, with
 * null as the previous mode.
 */
package attendance.ui

import android.view.View
import app.config.UserModel
import pl.edu.velvaro.mobilny.attendance.AttendanceFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode

class ModeButtonClickListener(
    val fragment: AttendanceFragment,
    val mode: AttendanceMode,
    val user: UserModel,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.moveStudentMode(user, mode, null)
    }
}
