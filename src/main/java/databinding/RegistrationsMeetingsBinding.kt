/*
 * Holds the views of a course's meetings page, each found once by id. It has no inflate, so bind
 * takes a view tree the caller has already inflated.
 */
package databinding

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_meetings.xml: the meetings of one course.
 */
class RegistrationsMeetingsBinding(
    val root: LinearLayout,
    val textViewCourseName: TextView,
    val textViewCourseCode: TextView,
    val textViewFacultyName: TextView,
    val textViewHostLabel: TextView,
    val hostView: PersonView,
    val divider2: View,
    val upcomingMeetingsFilter: TextView,
    val allMeetingsFilter: TextView,
    val onlyActiveMeetingsFilterSwitch: CompoundButton,
    val recyclerView: RecyclerView
) {
    companion object {
        /**
         * Each lookup's type comes from its constructor parameter, so an element of the wrong type
         * throws ClassCastException here. onlyActiveMeetingsFilterSwitch is taken as a
         * CompoundButton, so any switch or checkbox in the layout fits.
         */
        @JvmStatic
        fun bind(view: View) = RegistrationsMeetingsBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewCourseCode),
            view.findViewById(R.id.textViewFacultyName),
            view.findViewById(R.id.textViewHostLabel),
            view.findViewById(R.id.hostView),
            view.findViewById(R.id.divider2),
            view.findViewById(R.id.upcomingMeetingsFilter),
            view.findViewById(R.id.allMeetingsFilter),
            view.findViewById(R.id.onlyActiveMeetingsFilterSwitch),
            view.findViewById(R.id.recyclerView)
        )
    }
}
