/*
 * Accepts a meeting only when its state is ACTIVE and its soonest date is either missing or blank,
 * or already past according to isPast.
 */
package app.meetings

import app.util.isPast
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState

object ActiveUnscheduledOrPastFilter : (Meeting) -> Boolean {
	override fun invoke(meeting: Meeting): Boolean {
		val soonestDatetime = meeting.soonestDatetime
		return (soonestDatetime.isNullOrBlank() || soonestDatetime.isPast()) &&
				meeting.state == MeetingState.ACTIVE
	}
}
