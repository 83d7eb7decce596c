package app.binding

import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

/**
 * Binding of registrations_employee_meeting_dates_item.xml, built by hand from its looked-up
 * views.
 */
class MeetingDateItemBinding(
    val btnExpand: ImageButton,
    val btnLocation: ImageButton,
    val container: ConstraintLayout,
    val englishDescription: Group,
    val meetingDatesExpandedContainer: ConstraintLayout,
    val polishDescription: Group,
    val textViewDate: TextView,
    val textViewDescriptionEng: TextView,
    val textViewDescriptionPl: TextView,
    val textViewLocationRoomNumber: TextView,
    val textViewOccupancyLimit: TextView,
    val textViewRegistrationDateFrom: TextView,
    val textViewRegistrationDateTo: TextView,
    val textViewReserveOccupancyLimit: TextView
)
