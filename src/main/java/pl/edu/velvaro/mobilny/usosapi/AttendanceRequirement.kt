package pl.edu.velvaro.mobilny.usosapi

import account.User

object AttendanceRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = (user?.staffStatus ?: 0) > 0
}
