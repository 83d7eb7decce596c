/*
 * Exposes a list row's date, time, mode text and remove and arrow icons as typed fields; inflate
 * builds the row and bind resolves the five children once.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_list_attendance_item.xml: one attendance list of a group.
 */
class AttendanceListAttendanceItemBinding(
    val root: LinearLayout,
    val date: TextView,
    val time: TextView,
    val attendanceMode: TextView,
    val imageViewRemove: ImageView,
    val imageViewArrow: ImageView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AttendanceListAttendanceItemBinding {
            // Passing the parent with attach false gives the row its layout params while inflate
            // returns the row itself; the addView below then attaches it only on request.
            val root = inflater.inflate(R.layout.attendance_list_attendance_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = AttendanceListAttendanceItemBinding(
            view as LinearLayout,
            view.findViewById(R.id.date),
            view.findViewById(R.id.time),
            view.findViewById(R.id.attendanceMode),
            view.findViewById(R.id.imageViewRemove),
            view.findViewById(R.id.imageViewArrow)
        )
    }
}
