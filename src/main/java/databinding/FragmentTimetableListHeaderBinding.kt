/*
 * Holds typed references to the range switches of the timetable list header, each found once by id
 * so callers skip repeated lookups. inflate builds the view tree and hands it to bind. bind alone
 * also serves a tree built elsewhere, as UserDisplayBinding does for the header it includes.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_timetable_list_header.xml: the range switches above a timetable list.
 */
class FragmentTimetableListHeaderBinding(
    val root: LinearLayout,
    val horizontalScrollView: HorizontalScrollView,
    val textViewAnotherWeek: TextView,
    val textViewNextWeek: TextView,
    val textViewNoActivities: TextView,
    val textViewSingleDay: TextView,
    val textViewToday: TextView,
    val textViewTomorrow: TextView,
    val textViewWeek: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTimetableListHeaderBinding {
            // A non-null parent only supplies layout params here; adding the view is left to
            // attachToParent.
            val root = inflater.inflate(R.layout.fragment_timetable_list_header, parent, false)
            // A null parent makes the safe call a no-op, so the view comes back unattached even
            // when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The cast throws ClassCastException unless the layout's root is a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View) = FragmentTimetableListHeaderBinding(
            view as LinearLayout,
            view.findViewById(R.id.horizontalScrollView),
            view.findViewById(R.id.textViewAnotherWeek),
            view.findViewById(R.id.textViewNextWeek),
            view.findViewById(R.id.textViewNoActivities),
            view.findViewById(R.id.textViewSingleDay),
            view.findViewById(R.id.textViewToday),
            view.findViewById(R.id.textViewTomorrow),
            view.findViewById(R.id.textViewWeek)
        )
    }
}
