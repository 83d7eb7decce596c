/*
 * Inflates or wraps the meeting-dates screen and exposes its views: the header texts, the
 * RecyclerView of the meeting's groups and the host's PersonView. It also exposes the upcoming and
 * all filters with the all-meetings switch, and the RecyclerView of dates. Both inflate overloads
 * reach bind, which casts the root to LinearLayout and resolves the twelve children by id.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.poznan.ue.mobilny.R

/**
 * Binding of meeting_dates.xml: the dates of a meeting I can sign up for.
 */
class MeetingDatesBinding(
    val root: LinearLayout,
    val textViewMeetingName: TextView,
    val textViewCourseName: TextView,
    val textViewCourseCode: TextView,
    val textViewOpenMeeting: TextView,
    val groupRecyclerView: RecyclerView,
    val hostView: PersonView,
    val meetingDatesFiltersContainer: LinearLayout,
    val upcomingMeetingsFilter: TextView,
    val allMeetingsFilter: TextView,
    val allMeetingsContainer: LinearLayout,
    val allMeetingsSwitch: CompoundButton,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MeetingDatesBinding {
            // attachToRoot stays false so the inflater returns this layout's root, not parent;
            // parent is still used to give that root its layout params.
            val root = inflater.inflate(R.layout.meeting_dates, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * allMeetingsSwitch is typed as CompoundButton, so any checkable widget of that family
         * passes the cast, while a view of another kind fails it.
         */
        @JvmStatic
        fun bind(view: View) = MeetingDatesBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewMeetingName),
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewCourseCode),
            view.findViewById(R.id.textViewOpenMeeting),
            view.findViewById(R.id.groupRecyclerView),
            view.findViewById(R.id.hostView),
            view.findViewById(R.id.meetingDatesFiltersContainer),
            view.findViewById(R.id.upcomingMeetingsFilter),
            view.findViewById(R.id.allMeetingsFilter),
            view.findViewById(R.id.allMeetingsContainer),
            view.findViewById(R.id.allMeetingsSwitch),
            view.findViewById(R.id.recyclerView)
        )
    }
}
