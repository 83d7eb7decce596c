package app.binding

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

/**
 * Binding of registrations_meeting_dates_item.xml, built by hand from its looked-up views.
 */
class ItemMeetingDatesBinding(
    val btnExpand: ImageButton,
    val btnLocation: ImageButton,
    val btnMeetingCartSignIn: ImageView,
    val btnMeetingCartSignInInactive: ImageView,
    val btnMeetingCartSignOff: ImageView,
    val btnMeetingCartSignOffInactive: ImageView,
    val container: ConstraintLayout,
    val divider6: View,
    val meetingDatesExpandedContainer: ConstraintLayout,
    val statusGroup: Group,
    val textViewDate: TextView,
    val textViewDescription: TextView,
    val textViewDescriptionLabel: TextView,
    val textViewLocationBuildingName: TextView,
    val textViewLocationRoomNumber: TextView,
    val textViewOccupancyLimit: TextView,
    val textViewRegistrationDateFrom: TextView,
    val textViewRegistrationDateTo: TextView,
    val textViewReserveOccupancyLimit: TextView,
    val textViewStatus: TextView
)
