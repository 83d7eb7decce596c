/*
 * Function object that shows the user display screen for a chosen user through the meetings
 * fragment's activity fragment manager.
 */
package app.meetings

import androidx.core.os.bundleOf
import app.config.UserModel
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import app.util.UiUtils

class MeetingsUserDisplayLambda(val fragment: MeetingsFragment): (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        val userFragment = UserDisplayFragment()
        // Only the user's id goes into the arguments, under USER_ID; a null id is stored as null.
        userFragment.setArguments(
                bundleOf(
                        "USER_ID" to user.id
                )
        )
        UiUtils.showFragment(
                userFragment,
                fragment.activityFragmentManager
        )
    }
}
