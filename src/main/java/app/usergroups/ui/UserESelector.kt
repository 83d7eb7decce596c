/*
 * Maps a user model to its first name, which may be null.
 */
package app.usergroups.ui

import app.config.UserModel

object UserESelector : (UserModel) -> String? {
    override fun invoke(userModel: UserModel): String? = userModel.firstName
}
