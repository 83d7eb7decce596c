/*
 * Function object that, on each call, starts an email to the given user, using the PersonView's
 * context and the GroupFragment's parent fragment manager.
 */
package app.groups2

import app.config.UserModel
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import app.util.UiUtils

class ShowPersonLambda(
    private val view: PersonView,
    private val fragment: GroupFragment
) : (UserModel) -> Unit {
    override fun invoke(user: UserModel) =
        UiUtils.sendEmailToUser(view.context, fragment.parentFragmentManager, user)
}
