/*
 * A function object for callbacks that take a UserModel. Each call builds a new
 * UserDisplayFragment that carries only the user's id under the USER_ID argument key, then shows
 * it through the GroupFragment's parent fragment manager.
 */
package app.groups2

import androidx.core.os.bundleOf
import app.config.UserModel
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import app.util.UiUtils

class OpenUserDisplayLambda(
    private val fragment: GroupFragment
) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) {
        val userDisplayFragment = UserDisplayFragment().apply {
            arguments = bundleOf("USER_ID" to user.id)
        }
        UiUtils.showFragmentOrDefault(userDisplayFragment, fragment.parentFragmentManager)
    }
}
