/*
 * Accepts a null user, or any user whose staffStatus is nonzero, including negative values.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.config.UserModel

object EmployeeSurveysRequirement : (UserModel?) -> Boolean {
    override fun invoke(user: UserModel?) = user == null || user.staffStatus != 0
}
