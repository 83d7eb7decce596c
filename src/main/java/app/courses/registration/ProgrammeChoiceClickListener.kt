/*
 * Applies the radio choice from a programme dialog. It finds the checked button, writes its tag
 * into the programme's stageId, reports the course and programme to the fragment, and closes the
 * dialog.
 */
package app.courses.registration

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment

class ProgrammeChoiceClickListener(
    private val dialog: Dialog,
    private val radioGroup: RadioGroup,
    private val programme: StudentProgramme?,
    private val fragment: CoursesFragment,
    private val courseRegistration: CourseRegistrationDetails
) : View.OnClickListener {
    override fun onClick(view: View) {
        val radioButton =
            dialog.findViewById<View>(
                radioGroup.checkedRadioButtonId
            ) as RadioButton
        // The programme object is changed in place, so the caller's instance also carries the new
        // stageId. When programme is null, nothing is written and null is passed on.
        programme?.stageId = radioButton.tag as String
        fragment.onProgrammeChecked(courseRegistration, programme)

        dialog.dismiss()
    }
}
