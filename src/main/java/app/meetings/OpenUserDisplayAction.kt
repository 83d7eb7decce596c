/*
 * Opens a UserDisplayFragment whose USER_ID argument is the id of the model's host, shown through
 * UiUtils.showFragment on the fragment's activityFragmentManager.
 */
package app.meetings

import androidx.core.os.bundleOf
import app.config.UserModel
import app.util.UiUtils
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class OpenUserDisplayAction(
    val fragment: MeetingDatesFragment,
    val model: MeetingDatesModel,
) : Function1<UserModel, Unit> {
    override fun invoke(userModel: UserModel) {
        UserDisplayFragment().apply {
            this.arguments = bundleOf(
                "USER_ID" to model.host.id)
        }.also { userDisplayFragment ->
            UiUtils.showFragment(
                fragment = userDisplayFragment,
                fragmentManager = fragment.activityFragmentManager)
        }
    }
}
