package app.meetings

import app.config.UserModel
import app.util.UiUtils.sendEmailToUser
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment

/**
 * @property fragment The fragment whose context and fragment manager are
 * passed on together with the [UserModel] this callback is called with.
 */
class MeetingDatesTermCallback(
        private val fragment: MeetingDatesFragment
) : Function1<UserModel, Unit> {
    /**
     * Forwards the fragment's context and fragment manager together with the given user to
     * sendEmailToUser.
     */
    override fun invoke(userModel: UserModel) {
        sendEmailToUser(fragment.context2, fragment.activityFragmentManager,
                userModel)
    }
}
