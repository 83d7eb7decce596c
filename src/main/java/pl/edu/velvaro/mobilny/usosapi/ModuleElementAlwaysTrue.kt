package pl.edu.velvaro.mobilny.usosapi

import app.config.UserModel

/**
 * Lambda checking user permissions - always true
 */
object ModuleElementAlwaysTrue : (UserModel?) -> Boolean {
    override fun invoke(user: UserModel?) = true
}
