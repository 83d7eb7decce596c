package app.binding

import android.view.View
import android.widget.TextView

/**
 * Binding of registrations_meetings_item.xml, built by hand from its looked-up views.
 */
class RegistrationsMeetingsItemBinding(
    val container: View,
    val meetingStatus: TextView,
    val textViewClosestMeetingDate: TextView,
    val textViewMeetingLecturer: TextView,
    val textViewMeetingName: TextView,
    val viewSeparator2: View
)
