/*
 * Accepts any meeting, whatever its state, whose soonest date is present, not blank, and not
 * reported as past by isPast.
 */
package app.meetings

import app.util.isPast
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

object UpcomingMeetingFilter : (Meeting) -> Boolean {
	override fun invoke(meeting: Meeting): Boolean {
		val soonestDatetime = meeting.soonestDatetime
		return !soonestDatetime.isNullOrBlank() && !soonestDatetime.isPast()
	}
}
