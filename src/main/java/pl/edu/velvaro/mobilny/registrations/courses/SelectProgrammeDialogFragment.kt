/*
 * Builds a dialog that lists the student's programmes as radio buttons for one course
 * registration. registrationDetails and userProgrammes must be set before the dialog is created.
 * The register button is handled by ActionClickListener and selection changes by
 * ProgrammeRadioListener. Both are given the dialog, the radio group, this fragment and the
 * pin-to-stage check box, which starts disabled.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import util.getLangString
import app.courses.registration.ProgrammeRadioListener
import app.courses.registration.ActionClickListener
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.poznan.ue.mobilny.R

class SelectProgrammeDialogFragment : DialogFragment() {
    /**
     * Callbacks for registering with a chosen programme, which also receives the full programme
     * list, and for a change of the checked programme.
     */
    interface ProgrammeActionListener {
        fun onRegisterProgramme(registrationDetails: CourseRegistrationDetails, programmeAlias: StudentProgramme?, allStudentProgrammes: List<StudentProgramme>?)
        fun onProgrammeChecked(registrationDetails: CourseRegistrationDetails, programmeAlias: StudentProgramme?)
    }

    var listener: ProgrammeActionListener? = null
    lateinit var registrationDetails: CourseRegistrationDetails
    lateinit var userProgrammes: List<StudentProgramme>

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val flags = 0
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.radiobutton_dialog_layout)

        val rg = dialog.findViewById<View>(R.id.radioGroup) as RadioGroup
        val pinToStage = dialog.findViewById<View>(R.id.checkBoxPinToStage) as CheckBox
        pinToStage.isEnabled = false
        val registerBtn = dialog.findViewById<View>(R.id.buttonRegister)
        registerBtn.setOnClickListener(
            ActionClickListener(
                dialog,
                rg,
                this,
                pinToStage,
                flags
            )
        )
        rg.setOnCheckedChangeListener(ProgrammeRadioListener(dialog, rg, this, pinToStage))

        // Programmes without an id get no button. Each button's view id is the programme id
        // converted with toInt. Its text is the localized description followed by the programme id
        // in parentheses.
        userProgrammes.forEach { programmeAlias ->
            programmeAlias.id?.run {
                // Without an attached context no button is inflated and the programme is left out.
                val rd = context?.let {
                    val inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                    inflater.inflate(R.layout.fragment_survey_radio_button, rg, false)
                } as? RadioButton
                rd?.let {
                    rd.text = "${programmeAlias.programme?.description.getLangString()} (${programmeAlias.programme?.id})"
                    rd.id = this.toInt()
                    rg.addView(rd)
                }
            }
        }
        // The listener is attached before this call, so checking the first button at once reports
        // that initial choice to ProgrammeRadioListener.
        rg.check(rg.getChildAt(0).id)

        return dialog
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
