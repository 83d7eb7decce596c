/*
 * Holds typed references to the views of a single class's detail panel. There is only bind, so the
 * layout must already be inflated before it is called.
 */
package databinding

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_timetable_activity_view_big.xml: the details of one class shown in a dialog.
 */
class FragmentTimetableActivityViewBigBinding(
    val root: LinearLayout,
    val imageButtonLocation: ImageButton,
    val imageRoom: ImageView,
    val textViewAddress: TextView,
    val textViewBuildingName: TextView,
    val textViewClasstype: TextView,
    val textViewCourseCode: TextView,
    val textViewCourseName: TextView,
    val textViewLecturers: TextView,
    val textViewRoomNumber: TextView,
    val textViewTime: TextView,
    val timetablePanel: LinearLayout
) {
    companion object {
        /**
         * The root must be a LinearLayout. Eight of the arguments are TextViews in the
         * constructor's order, so a swap compiles but shows texts in the wrong places, and a
         * missing id fails construction.
         */
        @JvmStatic
        fun bind(view: View) = FragmentTimetableActivityViewBigBinding(
            view as LinearLayout,
            view.findViewById(R.id.imageButtonLocation),
            view.findViewById(R.id.imageRoom),
            view.findViewById(R.id.textViewAddress),
            view.findViewById(R.id.textViewBuildingName),
            view.findViewById(R.id.textViewClasstype),
            view.findViewById(R.id.textViewCourseCode),
            view.findViewById(R.id.textViewCourseName),
            view.findViewById(R.id.textViewLecturers),
            view.findViewById(R.id.textViewRoomNumber),
            view.findViewById(R.id.textViewTime),
            view.findViewById(R.id.timetablePanel)
        )
    }
}
