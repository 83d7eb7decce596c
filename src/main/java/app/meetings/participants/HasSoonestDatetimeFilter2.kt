/*
 * Predicate that accepts a meeting only when its soonest datetime is non-null and non-blank.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.Meeting

internal object HasSoonestDatetimeFilter2 : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean = !meeting.soonestDatetime.isNullOrBlank()
}
