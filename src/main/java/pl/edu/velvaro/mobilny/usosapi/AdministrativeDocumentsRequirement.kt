package pl.edu.velvaro.mobilny.usosapi

import account.User

object AdministrativeDocumentsRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = user?.isStudent() ?: false
}
