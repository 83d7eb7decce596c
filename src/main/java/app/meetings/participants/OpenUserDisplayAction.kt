/*
 * When given a user, creates a user display fragment with that user's id in its arguments under
 * USER_ID. It shows the fragment through the participant fragment's activity fragment manager.
 */
package app.meetings.participants

import androidx.core.os.bundleOf
import app.config.UserModel
import app.util.UiUtils
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class OpenUserDisplayAction(
    private val fragment: MeetingParticipantFragment
) : (UserModel) -> Unit {
    override fun invoke(userModel: UserModel) {
        UserDisplayFragment().apply {
            arguments = bundleOf("USER_ID" to userModel.id)
        }.also {
            UiUtils.showFragment(it, fragment.activityFragmentManager)
        }
    }
}
