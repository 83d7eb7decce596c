/*
 * Holds the two text views of the row for the student currently being marked; inflate creates the
 * row and bind locates them.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_current_person.xml: the student being marked.
 */
class AttendanceCurrentPersonBinding(
    val root: LinearLayout,
    val position: TextView,
    val name: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AttendanceCurrentPersonBinding {
            val root = inflater.inflate(R.layout.attendance_current_person, parent, false)
            // parent?. skips the add when parent is null, so attachToParent true with no parent
            // quietly returns a detached view.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = AttendanceCurrentPersonBinding(
            view as LinearLayout,
            view.findViewById(R.id.position),
            view.findViewById(R.id.name)
        )
    }
}
