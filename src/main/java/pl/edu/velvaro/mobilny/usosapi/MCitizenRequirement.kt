/*
 * Accepts only a non-null user whose studentStatus equals exactly 2.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.config.UserModel

object MCitizenRequirement : (UserModel?) -> Boolean {
    override fun invoke(user: UserModel?) = (user != null && user.studentStatus == 2)
}
