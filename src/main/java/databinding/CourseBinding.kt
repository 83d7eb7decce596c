/*
 * Holds typed references to the course screen's views, so the fragment reads them as properties
 * instead of looking each one up. Inflate builds the layout and passes its root to bind, which
 * resolves every view once, in the order of the constructor's parameters. Any change to the
 * layout's ids must be matched here.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import pl.edu.velvaro.mobilny.course.CollapsibleDescriptionView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_course.xml: the course header, its collapsible texts, people, homepage and
 * the week timetable with its week chooser.
 */
class CourseBinding(
    val root: FrameLayout,
    val assessment: CollapsibleDescriptionView,
    val bibliography: CollapsibleDescriptionView,
    val courseDescription: CollapsibleDescriptionView,
    val effects: CollapsibleDescriptionView,
    val facultyNameContainer: LinearLayout,
    val layoutAttributesContainer: LinearLayout,
    val layoutCoordinatorsContainer: LinearLayout,
    val layoutHomepageContainer: LinearLayout,
    val layoutLecturersContainer: LinearLayout,
    val layoutTimetableContainer: LinearLayout,
    val practicalPlacement: CollapsibleDescriptionView,
    val scrollView: NestedScrollView,
    val textViewCoordinator: TextView,
    val textViewCourseId: TextView,
    val textViewCourseName: TextView,
    val textViewFacultyName: TextView,
    val textViewHomepage: TextView,
    val textViewLecturers: TextView,
    val textViewNoActivities: TextView,
    val textViewTimetableText: TextView,
    val textViewWeekRange: TextView,
    val timetableChooser: HorizontalScrollView,
    val timetableChooserAnotherWeek: TextView,
    val timetableChooserNextWeek: TextView,
    val timetableChooserWeek: TextView,
    val viewSeparator6: View
) {
    companion object {
        /**
         * Inflates with attachToRoot false, so the returned view is the layout's own FrameLayout
         * root even when a parent is given. The parent still supplies the root's layout params,
         * and the root is added to it only when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CourseBinding {
            val root = inflater.inflate(R.layout.fragment_course, parent, false)
            // A null parent is skipped by the safe call, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Passes no parent, so the root's layout_ attributes are dropped and the view is left
         * unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The positional arguments must follow the constructor's order, because several neighbours
         * share a type and a swap would compile but bind the wrong view. The root must be a
         * FrameLayout, and a missing id fails construction.
         */
        @JvmStatic
        fun bind(view: View) = CourseBinding(
            view as FrameLayout,
            view.findViewById(R.id.assessment),
            view.findViewById(R.id.bibliography),
            view.findViewById(R.id.courseDescription),
            view.findViewById(R.id.effects),
            view.findViewById(R.id.facultyNameContainer),
            view.findViewById(R.id.layoutAttributesContainer),
            view.findViewById(R.id.layoutCoordinatorsContainer),
            view.findViewById(R.id.layoutHomepageContainer),
            view.findViewById(R.id.layoutLecturersContainer),
            view.findViewById(R.id.layoutTimetableContainer),
            view.findViewById(R.id.practicalPlacement),
            view.findViewById(R.id.scrollView),
            view.findViewById(R.id.textViewCoordinator),
            view.findViewById(R.id.textViewCourseId),
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewFacultyName),
            view.findViewById(R.id.textViewHomepage),
            view.findViewById(R.id.textViewLecturers),
            view.findViewById(R.id.textViewNoActivities),
            view.findViewById(R.id.textViewTimetableText),
            view.findViewById(R.id.textViewWeekRange),
            view.findViewById(R.id.timetableChooser),
            view.findViewById(R.id.timetableChooserAnotherWeek),
            view.findViewById(R.id.timetableChooserNextWeek),
            view.findViewById(R.id.timetableChooserWeek),
            view.findViewById(R.id.viewSeparator6)
        )
    }
}
