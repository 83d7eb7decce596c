package pl.edu.velvaro.mobilny.usosapi

import account.User

object TestsRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = user?.isStudent() ?: false
}
