package pl.edu.velvaro.mobilny.usosapi

import account.User

object PaymentsRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = user?.isStudent() ?: false
}
