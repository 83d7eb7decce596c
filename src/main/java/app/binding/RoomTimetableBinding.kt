/*
 * Builds or wraps the room timetable screen. inflate creates the layout and passes its
 * ConstraintLayout root to bind. bind finds the room, building, campus, faculty and equipment rows
 * with their icons and separators, the day and week choosers, the date label, the horizontal
 * scroller and the TimetablePageLayout that shows the days. Each of the 26 views is found once and
 * kept as a field, so callers never look them up again. Every id must exist under the root, with
 * the widget type the constructor asks for.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_timetable2_room.xml: a room with its building, faculties, equipment and timetable.
 */
class RoomTimetableBinding(
    val root: ConstraintLayout,
    val horizontalScrollView: HorizontalScrollView,
    val iconAttributes: ImageView,
    val iconBuilding: ImageView,
    val iconExpandDetails: ImageView,
    val iconFaculty: ImageView,
    val layout: TimetablePageLayout,
    val layoutFaculties: LinearLayout,
    val textViewAnotherWeek: TextView,
    val textViewAttributes: TextView,
    val textViewAttributesList: TextView,
    val textViewBuilding: TextView,
    val textViewBuildingAddress: TextView,
    val textViewBuildingCodes: TextView,
    val textViewCampusName: TextView,
    val textViewDate: TextView,
    val textViewFaculty: TextView,
    val textViewNextWeek: TextView,
    val textViewRoom: TextView,
    val textViewRoomNumber: TextView,
    val textViewRoomWithNumber: TextView,
    val textViewToday: TextView,
    val textViewTomorrow: TextView,
    val textViewWeek: TextView,
    val viewSeparatorAttributes: View,
    val viewSeparatorFaculty: View,
    val viewSeparatorRoom: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RoomTimetableBinding {
            // inflate is told not to attach, so it returns the layout root itself. With
            // attachToRoot true it would return the parent, and bind would receive the parent
            // instead.
            val root = inflater.inflate(R.layout.fragment_timetable2_room, parent, false)
            // addView runs only when attachToParent is true and parent is not null. A null parent
            // paired with true is skipped without any error.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Passing no parent leaves the layout parameters written on the root in XML unused.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * The arguments must follow the constructor's order. Since most are TextView, swapping two
         * lookups still compiles but binds the wrong labels.
         */
        @JvmStatic
        fun bind(view: View) = RoomTimetableBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.horizontalScrollView),
            view.findViewById(R.id.iconAttributes),
            view.findViewById(R.id.iconBuilding),
            view.findViewById(R.id.iconExpandDetails),
            view.findViewById(R.id.iconFaculty),
            view.findViewById(R.id.layout),
            view.findViewById(R.id.layoutFaculties),
            view.findViewById(R.id.textViewAnotherWeek),
            view.findViewById(R.id.textViewAttributes),
            view.findViewById(R.id.textViewAttributesList),
            view.findViewById(R.id.textViewBuilding),
            view.findViewById(R.id.textViewBuildingAddress),
            view.findViewById(R.id.textViewBuildingCodes),
            view.findViewById(R.id.textViewCampusName),
            view.findViewById(R.id.textViewDate),
            view.findViewById(R.id.textViewFaculty),
            view.findViewById(R.id.textViewNextWeek),
            view.findViewById(R.id.textViewRoom),
            view.findViewById(R.id.textViewRoomNumber),
            view.findViewById(R.id.textViewRoomWithNumber),
            view.findViewById(R.id.textViewToday),
            view.findViewById(R.id.textViewTomorrow),
            view.findViewById(R.id.textViewWeek),
            view.findViewById(R.id.viewSeparatorAttributes),
            view.findViewById(R.id.viewSeparatorFaculty),
            view.findViewById(R.id.viewSeparatorRoom)
        )
    }
}
