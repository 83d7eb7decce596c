/*
 * Gathers the views of a person's profile header: name, title and avatar, contact rows, studies,
 * coordinated courses, protocols, examinee tests and a timetable header. inflate builds the
 * fragment_employee_header layout, and bind resolves every child by id into the constructor in
 * declaration order. The timetable header is a nested binding rather than a single view, so its
 * switches are reached as fragmentTimetableListHeader.textViewToday and the like. ProtocolList and
 * ExamineeTestsList come back as their own types, ready for their own methods.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.userdisplay.views.ExamineeTestsList
import pl.edu.velvaro.mobilny.userdisplay.views.ProtocolList
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_employee_header.xml: the profile header of a person.
 */
class UserDisplayBinding(
    val root: LinearLayout,
    val emailContainer: LinearLayout,
    val examineeTestsList: ExamineeTestsList,
    val fragmentTimetableListHeader: FragmentTimetableListHeaderBinding,
    val homepageContainer: LinearLayout,
    val imageButtonMail: ImageButton,
    val imageViewMail: ImageView,
    val imageViewOfficeHours: ImageView,
    val layoutCoordinatedCourses: LinearLayout,
    val layoutEmploymentPositions: LinearLayout,
    val layoutEmploymentPositionsContainer: LinearLayout,
    val layoutPhoneNumbersContainer: LinearLayout,
    val layoutStudies: LinearLayout,
    val meetingsContainer: TextView,
    val protocolList: ProtocolList,
    val roomContainer: LinearLayout,
    val textViewAvatar: TextView,
    val textViewContact: TextView,
    val textViewCoordinatedCoursesText: TextView,
    val textViewEmployeeName: TextView,
    val textViewEmployeeTitle: TextView,
    val textViewHomepage: TextView,
    val textViewMail: TextView,
    val textViewOfficeHours: TextView,
    val textViewOfficeHoursText: TextView,
    val textViewRoomNumber: TextView,
    val textViewTimetableText: TextView,
    val userImageAvatar: ImageView,
    val viewSeparator3: View,
    val viewSeparator4: View,
    val viewSeparator5: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UserDisplayBinding {
            // The layout is fragment_employee_header, not one named after this class, so edits to
            // the profile header go there.
            val root = inflater.inflate(R.layout.fragment_employee_header, parent, false)
            // The view joins parent only when parent is non-null and attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Leaves the view detached, for callers that add it themselves.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The included header goes through FragmentTimetableListHeaderBinding.bind. Its cast needs
         * the included root to be a LinearLayout, or binding the whole profile fails. The direct
         * lookups must keep the constructor order, and many of them are TextViews or
         * LinearLayouts, so a swap still compiles.
         */
        @JvmStatic
        fun bind(view: View) = UserDisplayBinding(
            view as LinearLayout,
            view.findViewById(R.id.emailContainer),
            view.findViewById(R.id.examineeTestsList),
            FragmentTimetableListHeaderBinding.bind(view.findViewById(R.id.fragmentTimetableListHeader)),
            view.findViewById(R.id.homepageContainer),
            view.findViewById(R.id.imageButtonMail),
            view.findViewById(R.id.imageViewMail),
            view.findViewById(R.id.imageViewOfficeHours),
            view.findViewById(R.id.layoutCoordinatedCourses),
            view.findViewById(R.id.layoutEmploymentPositions),
            view.findViewById(R.id.layoutEmploymentPositionsContainer),
            view.findViewById(R.id.layoutPhoneNumbersContainer),
            view.findViewById(R.id.layoutStudies),
            view.findViewById(R.id.meetingsContainer),
            view.findViewById(R.id.protocolList),
            view.findViewById(R.id.roomContainer),
            view.findViewById(R.id.textViewAvatar),
            view.findViewById(R.id.textViewContact),
            view.findViewById(R.id.textViewCoordinatedCoursesText),
            view.findViewById(R.id.textViewEmployeeName),
            view.findViewById(R.id.textViewEmployeeTitle),
            view.findViewById(R.id.textViewHomepage),
            view.findViewById(R.id.textViewMail),
            view.findViewById(R.id.textViewOfficeHours),
            view.findViewById(R.id.textViewOfficeHoursText),
            view.findViewById(R.id.textViewRoomNumber),
            view.findViewById(R.id.textViewTimetableText),
            view.findViewById(R.id.userImageAvatar),
            view.findViewById(R.id.viewSeparator3),
            view.findViewById(R.id.viewSeparator4),
            view.findViewById(R.id.viewSeparator5)
        )
    }
}
