/*
 * A timetable row that wraps one meeting date and is tagged with ItemType.MEETING.
 */
package app.meetings.ui

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

data class MeetingItem(val meetingDate: MeetingDate) : MeetingsTimetableItem(ItemType.MEETING) {
  override fun toString() = "TimetableListItemMeeting(meetingDate=$meetingDate)"
}
