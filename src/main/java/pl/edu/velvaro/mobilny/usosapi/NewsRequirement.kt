/*
 * Accepts non-null users whose studentStatus plus staffStatus is positive.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.config.UserModel

object NewsRequirement : (UserModel?) -> Boolean {
    override fun invoke(user: UserModel?) = user != null && user.studentStatus + user.staffStatus > 0
}
