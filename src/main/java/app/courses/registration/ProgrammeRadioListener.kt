/*
 * Keeps the pin-to-stage checkbox of the programme dialog in step with the radio selection. On
 * each change it finds the checked button and looks, among the fragment's userProgrammes, for the
 * programme whose id equals the id of the group's current checked button. It enables the checkbox
 * only if the button is checked and that programme has stages.
 */
package app.courses.registration

import android.app.Dialog
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.registrations.courses.SelectProgrammeDialogFragment

class ProgrammeRadioListener(private val dialog: Dialog,
                             private val radioGroup: RadioGroup,
                             private val fragment: SelectProgrammeDialogFragment,
                             private val pinToStageCheckBox: CheckBox) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val selectedRadioButton = group.findViewById<RadioButton>(checkedId)
        // Looked up in the dialog by radioGroup's checked id rather than by the checkedId
        // argument.
        val previouslySelectedButton = dialog.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)

        // No match, e.g. button id 7 with no programme id "7", gives null, which disables the
        // checkbox.
        val selectedProgramme: StudentProgramme? = fragment.userProgrammes.find {
            it.id == previouslySelectedButton.id.toString()
        }

        pinToStageCheckBox.isEnabled = selectedRadioButton.isChecked
                                       && !(selectedProgramme?.stages.isNullOrEmpty())
    }
}
