/*
 * A header for an attendance list that shows the course name and a description line built from the
 * course id, the term id, the class type name and the group label. The add and edit buttons can be
 * shown or hidden through two flags, and both buttons share one click listener.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.binding.AttendanceListHeaderBinding
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.poznan.ue.mobilny.R
import util.getLangString

class AttendanceListHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val binding = AttendanceListHeaderBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true
    )

    // Both flags are bound to the visibility of their buttons
    var isAddButtonVisible: Boolean
        get() = binding.addMeetingButton.isVisible
        set(value) { binding.addMeetingButton.isVisible = value }
    var isEditButtonVisible: Boolean
        get() = binding.editButton.isVisible
        set(value) { binding.editButton.isVisible = value }

    /**
     * Fills the name and the description line. A null courseId or termId becomes an empty string,
     * so for example a null courseId with termId "T" gives a line that starts with ", T, ".
     */
    fun bindCourse(course: CourseUnit, groupNumber: String, classTypeName: LangDict?) {
        binding.textViewCourseName.text = course.courseName.getLangString()
        binding.textViewCourseDescription.text = with(course) {
            listOf(
                courseId ?: "", termId ?: "",
                classTypeName.getLangString(),
                getContext().getString(R.string.fragment_groups_list_group_text, groupNumber)
            ).joinToString()
        }

        // The course unit is expected to always carry an id
        val courseUnitId = course.id!!
    }

    /**
     * super is not called, so the listener goes to the two buttons only and not to the header
     * itself. onClick receives the button that was tapped, which lets a single listener tell the
     * two buttons apart.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.addMeetingButton.setOnClickListener(l)
        binding.editButton.setOnClickListener(l)
    }
}
