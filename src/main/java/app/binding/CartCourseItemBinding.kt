package app.binding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of registrations_meetings_cart_courses_item.xml, built by hand from its looked-up views.
 */
class CartCourseItemBinding(
    val container: ConstraintLayout,
    val subtitle: TextView,
    val title: TextView
)
