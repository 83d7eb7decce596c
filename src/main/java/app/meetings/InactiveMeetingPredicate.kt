/*
 * A meeting counts as inactive when its soonest date is blank or already past and its state is not
 * ACTIVE.
 */
package app.meetings

import app.util.isPast
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState

object InactiveMeetingPredicate : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean {
        return (meeting.soonestDatetime.isNullOrBlank() || meeting.soonestDatetime.isPast()) && meeting.state != MeetingState.ACTIVE
    }
}
