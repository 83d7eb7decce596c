package app.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of registrations_courses_rounds_list_item.xml, built by hand from its looked-up views.
 */
class RoundItemBinding(
    val alertIcon: ImageView,
    val root: ConstraintLayout,
    val statusIcon: ImageView,
    val textViewRoundName: TextView,
    val textViewRoundStatus: TextView,
    val textViewRoundTypeCode: TextView,
    val textViewTimePeriod: TextView
)
