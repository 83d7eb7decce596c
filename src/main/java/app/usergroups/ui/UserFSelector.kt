/*
 * Maps a user model to its last name, which may be null.
 */
package app.usergroups.ui

import app.config.UserModel

object UserFSelector : (UserModel) -> String? {
    override fun invoke(userModel: UserModel): String? = userModel.lastName
}
