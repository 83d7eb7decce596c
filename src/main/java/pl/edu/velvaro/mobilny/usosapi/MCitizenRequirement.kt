package pl.edu.velvaro.mobilny.usosapi

import account.User

object MCitizenRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = (user != null && user.studentStatus == 2)
}
