package app.binding

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of registrations_employee_meeting_participants_item.xml, built by hand from its
 * looked-up views.
 */
class ParticipantItemBinding(
    val btnRejectionReason: ImageView,
    val circleImageViewUser: ImageView,
    val imageButtonAccept: ImageButton,
    val imageButtonReject: ImageButton,
    val imageButtonUserMail: ImageButton,
    val mainContainer: ConstraintLayout,
    val textViewAvatar: TextView,
    val textViewUserName: TextView,
    val textViewUserTitle: TextView
)
