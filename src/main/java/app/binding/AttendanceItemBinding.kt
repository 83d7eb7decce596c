/*
 * Wraps one student row: bind casts the root to LinearLayout and looks up the number, name and
 * dotsMore views; there is no inflate.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_item.xml: one student of a list.
 */
class AttendanceItemBinding(
    val root: LinearLayout,
    val number: TextView,
    val name: TextView,
    val dotsMore: ImageView
) {
    companion object {
        /**
         * Throws if any of the three ids is missing.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceItemBinding(
            view as LinearLayout,
            view.findViewById(R.id.number),
            view.findViewById(R.id.name),
            view.findViewById(R.id.dotsMore)
        )
    }
}
