/*
 * The two options for which meetings to list: upcoming ones or all of them.
 */
package app.meetings

enum class MeetingsFilter {
    UPCOMING, ALL
}
