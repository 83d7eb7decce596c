package app.binding

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of meeting_timetable_list_item.xml, built by hand from its looked-up views.
 */
class MeetingTimetableItemBinding(
    val root: CardView,
    val addToCalendar: ImageButton,
    val clickableOverlay: View,
    val groupDetails: ConstraintLayout,
    val groupsList: LinearLayout,
    val iconExpandDetails: ImageButton,
    val iconLocation: ImageView,
    val meetingLocation: TextView,
    val meetingName: TextView,
    val meetingOpenLabel: TextView,
    val meetingTime: TextView
)
