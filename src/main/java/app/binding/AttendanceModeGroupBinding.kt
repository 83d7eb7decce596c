/*
 * Wraps one mode group's title, count, expand icon and list of students in typed fields; bind is
 * the only factory, so the group's view must already exist.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_mode_group.xml: the students marked with one mode.
 */
class AttendanceModeGroupBinding(
    val root: LinearLayout,
    val title: TextView,
    val count: TextView,
    val expand: ImageView,
    val itemsPresent: RecyclerView
) {
    companion object {
        /**
         * Throws unless the root is a LinearLayout with all four ids.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceModeGroupBinding(
            view as LinearLayout,
            view.findViewById(R.id.title),
            view.findViewById(R.id.count),
            view.findViewById(R.id.expand),
            view.findViewById(R.id.itemsPresent)
        )
    }
}
