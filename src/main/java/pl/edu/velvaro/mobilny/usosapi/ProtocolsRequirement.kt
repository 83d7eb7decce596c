package pl.edu.velvaro.mobilny.usosapi

import account.User

object ProtocolsRequirement : (User?) -> Boolean {
    override fun invoke(user: User?) = (user?.staffStatus ?: 0) > 0
}
