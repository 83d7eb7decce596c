package pl.edu.velvaro.mobilny.meetingstimetable

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import java.util.Calendar

/**
 * timetable and selectedDate are set by loadMeetings, which also switches range to SELECTED_WEEK.
 */
data class MeetingsTimetableModel(
        val meetings: List<MeetingDate>,
        val timetable: List<MeetingDate>,
        val selectedDate: Calendar?,
        val range: Range,
        override var lastUpdateTimestampMs: Long) : Timestamped {
    enum class Range {
        TODAY,
        TOMORROW,
        WEEK,
        NEXT_WEEK,
        SELECTED_WEEK
    }
}
