/*
 * Predicate that accepts a meeting only when its state is ACTIVE.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState

object ActiveMeetingFilter : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting) = meeting.state == MeetingState.ACTIVE
}
