package userinfo

/** A user shown in a list; a tap on it opens the user screen of [userId]. */
class UserInfo(val userId: String?)
