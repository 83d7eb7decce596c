/*
 * Meeting predicate that accepts every meeting whose state is anything other than ACTIVE, the
 * opposite of ActiveMeetingFilter2.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState

object InactiveMeetingFilter : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean =
        meeting.state != MeetingState.ACTIVE
}
