/*
 * Confirms a course registration from a dialog. A click asks the fragment to start registration
 * for this course with the given programme list, then closes the dialog.
 */
package app.courses.registration

import android.app.Dialog
import android.view.View
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment

class CourseConfirmClickListener(
    private val fragment: CoursesFragment,
    private val courseRegistration: CourseRegistrationDetails,
    private val programmes: List<StudentProgramme>?,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.startRegistration(courseRegistration, programmes)
        dialog.dismiss()
    }
}
