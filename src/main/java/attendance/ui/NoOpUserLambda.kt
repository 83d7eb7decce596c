/*
 * Function on a user model that ignores its argument and does nothing.
 */
package attendance.ui

import app.config.UserModel

object NoOpUserLambda : (UserModel) -> Unit {
    override fun invoke(p1: UserModel) {}
}
