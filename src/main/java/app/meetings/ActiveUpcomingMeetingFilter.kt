/*
 * Accepts a meeting only when its state is ACTIVE and it has a non-blank soonest date that isPast
 * does not report as past.
 */
package app.meetings

import app.util.isPast
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState

object ActiveUpcomingMeetingFilter : (Meeting) -> Boolean {
	override fun invoke(meeting: Meeting): Boolean {
		val soonestDatetime = meeting.soonestDatetime
		return !soonestDatetime.isNullOrBlank() && !soonestDatetime.isPast() &&
				meeting.state == MeetingState.ACTIVE
	}
}
