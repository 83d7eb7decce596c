/*
 * Predicate that accepts a meeting whose soonest datetime counts as past by isPast, or is null or
 * blank.
 */
package app.meetings.participants

import app.util.isPast
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

object HasUpcomingDatetimeFilter : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting) = meeting.soonestDatetime.isPast()
            || meeting.soonestDatetime.isNullOrBlank()
}
