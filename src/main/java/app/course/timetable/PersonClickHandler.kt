/*
 * Opens a user display screen for the clicked person, passing the user's id under USER_ID.
 */
package app.course.timetable

import androidx.core.os.bundleOf
import app.config.UserModel
import app.util.UiUtils
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class PersonClickHandler(private val fragment: CourseFragment) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        val id = user.id
        // A null or empty id is ignored, so no screen opens.
        if (!id.isNullOrEmpty()) {
            val userDisplayFragment = UserDisplayFragment()
            userDisplayFragment.arguments = bundleOf("USER_ID" to user.id)
            UiUtils.showFragmentOrDefault(userDisplayFragment, fragment.parentFragmentManager)
        }
    }
}
