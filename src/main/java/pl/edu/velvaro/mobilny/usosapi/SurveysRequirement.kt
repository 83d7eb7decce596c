package pl.edu.velvaro.mobilny.usosapi

import account.User

object SurveysRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = user?.isStudent() ?: false
}
