/*
 * Accepts users with staffStatus above zero; a null user counts as zero.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.config.UserModel

object AttendanceRequirement : (UserModel?) -> Boolean {
    override fun invoke(user: UserModel?) = (user?.staffStatus ?: 0) > 0
}
