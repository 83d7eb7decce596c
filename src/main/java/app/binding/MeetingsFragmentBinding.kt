/*
 * Wraps an already inflated list of meetings: bind casts the given view to its LinearLayout root
 * and looks up the two filter labels and the list beneath it, so callers reach them as typed
 * fields.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_employee_meetings.xml: the meetings I run.
 */
class MeetingsFragmentBinding(
    val root: LinearLayout,
    val upcomingMeetingsFilter: TextView,
    val allMeetingsFilter: TextView,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = MeetingsFragmentBinding(
            view as LinearLayout,
            view.findViewById(R.id.upcomingMeetingsFilter),
            view.findViewById(R.id.allMeetingsFilter),
            view.findViewById(R.id.recyclerView)
        )
    }
}
