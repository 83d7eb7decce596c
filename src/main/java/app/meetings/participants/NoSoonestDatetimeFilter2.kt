/*
 * Predicate that keeps a meeting unless isPast judges its soonest datetime to be in the past.
 */
package app.meetings.participants

import app.util.isPast
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

internal object NoSoonestDatetimeFilter2 : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean = !meeting.soonestDatetime.isPast()
}
