/*
 * Function object that starts an email to the given user, using the person view's context and the
 * meetings fragment's activity fragment manager.
 */
package app.meetings

import app.config.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsFragment
import app.util.UiUtils

class PersonViewOpenLambda(
        private val personView: PersonView,
        private val fragment: MeetingsFragment
        ): (UserModel) -> Unit {

    override fun invoke(it: UserModel) {
        UiUtils.sendEmailToUser(personView.context, fragment.activityFragmentManager, it)
    }
}
