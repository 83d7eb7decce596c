/*
 * Meeting predicate, usable as a filter, that accepts a meeting only when its state is ACTIVE.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState

object ActiveMeetingFilter2 : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean =
        meeting.state == MeetingState.ACTIVE
}
