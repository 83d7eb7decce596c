package app.binding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline

/**
 * Binding of fragment_timetable_activity_view.xml: one class on the timetable grid, with its time,
 * class type, course, lecturers, address and room.
 */
class AttendanceItem(
    val background: View,
    val guideline: Guideline,
    val lowerBackground: View,
    val textViewAddress: TextView,
    val textViewClasstype: TextView,
    val textViewCourseCode: TextView,
    val textViewCourseName: TextView,
    val textViewLecturers: TextView,
    val roomNumberText: TextView,
    val textViewTime: TextView
)
