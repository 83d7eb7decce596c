/*
 * Lists the notification kinds, each of which is given its own channel.
 */
package pl.edu.velvaro.mobilny.notifications

/**
 * The kinds of notifications the app posts, one channel each.
 */
enum class NotificationType {
    EVENTS,
    GRADES,
    TESTS,
    THESES,
    LOGIN_CODE
}
