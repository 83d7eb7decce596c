/*
 * Meeting predicate that accepts a meeting when isPast reports that its soonestDatetime is not in
 * the past.
 */
package app.meetings.participants

import app.util.isPast
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

object NoSoonestDatetimeFilter : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean =
        !meeting.soonestDatetime.isPast()
}
