/*
 * Predicate that accepts a meeting only when its state equals MeetingState.ACTIVE.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState

internal object ActiveMeetingFilter3 : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean = meeting.state == MeetingState.ACTIVE
}
