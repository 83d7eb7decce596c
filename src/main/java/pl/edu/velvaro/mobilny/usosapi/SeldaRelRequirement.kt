package pl.edu.velvaro.mobilny.usosapi

import account.User

object SeldaRelRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = user == null || user.staffStatus != 0
}
