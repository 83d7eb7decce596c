/*
 * Gives typed fields to a list row's course name, course id, date and mode texts; inflate builds
 * the row and bind finds the four TextViews.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_user_list_item.xml: one of the lecturer's attendance lists.
 */
class AttendanceUserListItemBinding(
    val root: LinearLayout,
    val courseName: TextView,
    val courseId: TextView,
    val date: TextView,
    val attendanceMode: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AttendanceUserListItemBinding {
            val root = inflater.inflate(R.layout.attendance_user_list_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * All four children are TextViews passed positionally, so the lookup order must match the
         * constructor or texts land in the wrong fields.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceUserListItemBinding(
            view as LinearLayout,
            view.findViewById(R.id.courseName),
            view.findViewById(R.id.courseId),
            view.findViewById(R.id.date),
            view.findViewById(R.id.attendanceMode)
        )
    }
}
