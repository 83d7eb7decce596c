/*
 * Accepts only non-null users whose isStudent() returns true; null yields false.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.config.UserModel

object AdministrativeDocumentsRequirement : (UserModel?) -> Boolean {
    override fun invoke(user: UserModel?) = user?.isStudent() ?: false
}
