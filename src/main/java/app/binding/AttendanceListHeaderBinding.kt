/*
 * Puts the header's course name, description and add and edit buttons behind typed fields; inflate
 * builds the layout and bind finds the four children.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_list_header.xml: the course of the lists, with add and edit buttons.
 */
class AttendanceListHeaderBinding(
    val root: LinearLayout,
    val textViewCourseName: TextView,
    val textViewCourseDescription: TextView,
    val addMeetingButton: Button,
    val editButton: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AttendanceListHeaderBinding {
            val root = inflater.inflate(R.layout.attendance_list_header, parent, false)
            if (attachToParent) parent?.addView(root)
            // Returns the new header root even when it was added to the parent, never the parent
            // itself.
            return bind(root)
        }

        /**
         * Throws unless the root is a LinearLayout containing all four ids.
         */
        @JvmStatic
        fun bind(view: View) = AttendanceListHeaderBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewCourseDescription),
            view.findViewById(R.id.addMeetingButton),
            view.findViewById(R.id.editButton)
        )
    }
}
