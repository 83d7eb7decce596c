/*
 * Inflates or wraps the calendar screen and exposes its unit chooser, the AsyncCalendarView and
 * the RecyclerView of entries. The unit chooser is made of the selector row with its name and
 * arrow, and the scrollable radio group of units. Every inflate path ends in bind, which casts the
 * root to NestedScrollView and looks up each child by id.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.github.evdevel.colorfulcalendar.AsyncCalendarView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_calendar.xml: the unit chooser, the month calendar and the entries of the
 * tapped day.
 */
class FragmentCalendarBinding(
    val root: NestedScrollView,
    val facultySelector: LinearLayout,
    val facultyName: TextView,
    val facultyArrow: ImageView,
    val facultiesListScrollView: ScrollView,
    val facultiesRadioGroup: RadioGroup,
    val calendarView: AsyncCalendarView,
    val entriesList: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCalendarBinding {
            // attachToRoot is always false here: the parent only supplies layout params. Attaching
            // is a separate step so that the inflater returns the inflated root rather than the
            // parent, which is what bind needs.
            val root = inflater.inflate(R.layout.fragment_calendar, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Without a parent the screen is neither attached nor given parent-derived layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = FragmentCalendarBinding(
            view as NestedScrollView,
            view.findViewById(R.id.facultySelector),
            view.findViewById(R.id.facultyName),
            view.findViewById(R.id.facultyArrow),
            view.findViewById(R.id.facultiesListScrollView),
            view.findViewById(R.id.facultiesRadioGroup),
            view.findViewById(R.id.calendarView),
            view.findViewById(R.id.entriesList)
        )
    }
}
