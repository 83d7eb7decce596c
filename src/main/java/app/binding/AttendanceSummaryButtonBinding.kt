/*
 * Wraps the summary button row, which has no looked-up children: bind only casts the inflated view
 * to LinearLayout.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of attendance_summary_button.xml: the row that opens the summary.
 */
class AttendanceSummaryButtonBinding(
    val root: LinearLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AttendanceSummaryButtonBinding {
            // attach is false here, and addView runs only if asked and parent is non-null, so the
            // returned binding always wraps the row.
            val root = inflater.inflate(R.layout.attendance_summary_button, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = AttendanceSummaryButtonBinding(
            view as LinearLayout
        )
    }
}
