/*
 * Forwards a tap to onSignOnClickHandler with the course and the first programme, or null when the
 * list is empty. Unlike ProgrammeSelectionListener, it ignores the PIN flag and any stored
 * selection.
 */
package app.courses.registration

import android.view.View
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

class ShowCourseDetailsListener(private val programmes: List<StudentProgramme>, private val courseRegistration: CourseRegistrationDetails, private val callbacks: CourseRegistrationView) : View.OnClickListener {
    override fun onClick(v: View?) {
        callbacks.onSignOnClickHandler.invoke(bundleOf(
            "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to courseRegistration,
            "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to programmes.firstOrNull()
        ))
    }
}
