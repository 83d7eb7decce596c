package pl.edu.velvaro.mobilny.usosapi

import account.User

object NewsRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = user != null && user.studentStatus + user.staffStatus > 0
}
