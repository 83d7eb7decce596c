/*
 * Gives typed access to the consultation-hours timetable. inflate builds the layout and hands its
 * root to bind, which casts it to LinearLayout and finds the day and week choosers, the single-day
 * label and the list by id. Every lookup happens once, when the binding is made, and the fields
 * keep those views from then on.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of meetings_timetable.xml: the day and week choosers, the label of the shown day or week
 * and the list of consultation hours.
 */
class MeetingsTimetableBinding(
    val root: LinearLayout,
    val textViewToday: TextView,
    val textViewTomorrow: TextView,
    val textViewWeek: TextView,
    val textViewNextWeek: TextView,
    val textViewAnotherWeek: TextView,
    val textViewSingleDay: TextView,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeetingsTimetableBinding {
            // attachToRoot is false, so inflate returns the layout's own root rather than the
            // parent. bind needs that root for its cast, and the parent still supplies the root's
            // layout parameters.
            val root = inflater.inflate(R.layout.meetings_timetable, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = MeetingsTimetableBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewToday),
            view.findViewById(R.id.textViewTomorrow),
            view.findViewById(R.id.textViewWeek),
            view.findViewById(R.id.textViewNextWeek),
            view.findViewById(R.id.textViewAnotherWeek),
            view.findViewById(R.id.textViewSingleDay),
            view.findViewById(R.id.recyclerView)
        )
    }
}
