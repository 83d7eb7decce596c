/*
 * Holds typed references to the meeting-dates screen's views; both inflate overloads end in bind,
 * which looks each view up once.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_employee_meeting_dates.xml: the dates of one of my meetings.
 */
class RegistrationsEmployeeMeetingDatesBinding(
    val root: LinearLayout,
    val textViewMeetingName: TextView,
    val textViewTermName: TextView,
    val upcomingMeetingsFilter: TextView,
    val allMeetingsFilter: TextView,
    val imgAddToCalendar: ImageButton,
    val recyclerView: RecyclerView
) {
    companion object {
        /**
         * Inflates detached so the layout root comes back, then adds it to a non-null parent only
         * when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RegistrationsEmployeeMeetingDatesBinding {
            val root = inflater.inflate(R.layout.registrations_employee_meeting_dates, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * With no parent, the root's layout_ attributes are not applied, so the container it is
         * later added to decides its size.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The root must be a LinearLayout and every id must be present, since each property is
         * non-null and a missing view fails construction.
         */
        @JvmStatic
        fun bind(view: View) = RegistrationsEmployeeMeetingDatesBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewMeetingName),
            view.findViewById(R.id.textViewTermName),
            view.findViewById(R.id.upcomingMeetingsFilter),
            view.findViewById(R.id.allMeetingsFilter),
            view.findViewById(R.id.imgAddToCalendar),
            view.findViewById(R.id.recyclerView)
        )
    }
}
