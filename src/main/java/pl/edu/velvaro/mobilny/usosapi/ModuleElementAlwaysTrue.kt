package pl.edu.velvaro.mobilny.usosapi

import account.User

/**
 * Lambda checking user permissions - always true
 */
object ModuleElementAlwaysTrue : (User?) -> Boolean {
    override fun invoke(user: User?) = true
}
