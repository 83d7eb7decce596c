package app.binding

import android.widget.Button

/**
 * Holds the button of attendance_list_add_timetable_meetings.xml that creates lists from the
 * group's timetable.
 */
class AddTimetableBinding(
    val addGroupMeetingsButton: Button
)
