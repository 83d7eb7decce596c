package pl.edu.velvaro.mobilny.meetingstimetable

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import java.util.Calendar

/**
 * selectedWeekMeetings and selectedWeekDate are set by loadMeetings, which also switches filter to
 * SELECTED_WEEK.
 */
data class MeetingsTimetableModel(
        val meetings: List<MeetingDate>,
        val selectedWeekMeetings: List<MeetingDate>,
        val selectedWeekDate: Calendar?,
        val filter: MeetingsFilter,
        override var lastUpdateTimestampMs: Long) : Timestamped {
    enum class MeetingsFilter {
        TODAY,
        TOMORROW,
        WEEK,
        NEXT_WEEK,
        SELECTED_WEEK
    }
}
