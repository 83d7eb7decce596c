/*
 * Sends an email to the clicked user using the fragment's context and parent fragment manager.
 */
package app.course.timetable

import app.config.UserModel
import app.util.UiUtils
import pl.edu.velvaro.mobilny.course.CourseFragment

class MailClickHandler(private val fragment: CourseFragment) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        UiUtils.sendEmailToUser(fragment.requireContext(), fragment.parentFragmentManager, user)
    }
}
