/*
 * Meeting predicate that accepts a meeting only when its soonestDatetime is not null, not empty
 * and not whitespace only.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.Meeting

object HasSoonestDatetimeFilter : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean {
        val soonestDatetime = meeting.soonestDatetime
        return !(soonestDatetime.isNullOrBlank())
    }
}
