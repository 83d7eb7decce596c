/*
 * Builds a PersonView in the course fragment's context, binding the user and wiring mail clicks to
 * MailClickHandler and person clicks to PersonClickHandler.
 */
package app.course.timetable

import app.config.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.course.CourseFragment

class PersonViewFactory(private val fragment: CourseFragment) : (UserModel) -> PersonView {
    override fun invoke(user: UserModel): PersonView = PersonView(fragment.requireContext()).apply {
        bindUser(user)
        setOnMailClickListener(MailClickHandler(fragment))
        setOnPersonClickListener(PersonClickHandler(fragment))
    }
}
