/*
 * Click listener whose action depends on the integer type. When type is 0 it builds and shows a
 * dialog for picking a default study programme, and then data must be a CoursesFragment and extra
 * a CoursesModel. Any other type opens the user's email link, and then data must be a User and
 * extra a UserDisplayFragment. A wrong pairing makes the casts throw. The dialog's Save button
 * goes to ProgrammeSaveClickListener, which stores the checked button's tag as
 * selectedUserProgrammeId.
 */
package app.courses.registration

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import admindocument.ActionClickListener
import app.config.UserModel
import app.util.getGenderedString
import util.getLangString
import app.util.CalendarIntents
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.poznan.ue.mobilny.R

class ChooseProgrammeOrEmailListener(val type: Int, val data: Any, val extra: Any): View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> { // Choose programme
                val obj = data as CoursesFragment
                val model = extra as CoursesModel
                val dialog = Dialog(obj.requireContext())
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.choose_programme_layout)

                val retrieveDataInfo =
                    dialog.findViewById<TextView>(R.id.descriptionTextView)
                // A current user must exist here, because the non-null assertion throws otherwise.
                retrieveDataInfo.text =
                    obj.requireContext().getGenderedString(UserModel.getCurrent()!!, CoursesFragment.GENDERED_PIN_INFO)

                val radioGroup =
                    dialog.findViewById<View>(R.id.radioGroup) as RadioGroup
                val buttonSave =
                    dialog.findViewById<View>(R.id.buttonSave)
                buttonSave.setOnClickListener(ProgrammeSaveClickListener(obj, dialog, radioGroup))
                val buttonCancel =
                    dialog.findViewById<View>(R.id.buttonCancel)
                buttonCancel.setOnClickListener(ActionClickListener(dialog, 3))

                // The first button stands for "no default programme" and carries no tag
                val radioButton = (obj.requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.fragment_survey_radio_button,
                    radioGroup,
                    false
                ) as RadioButton
                radioButton.text = radioButton.context.getString(R.string.register_for_courses_no_default_program)
                // Each button gets a generated id so that radioGroup.check can select it by id
                // later.
                radioButton.id = View.generateViewId()
                radioButton.tag = null
                radioGroup.addView(radioButton)

                // Each programme is destructured. Its first component becomes the button tag,
                // which is what a save stores. Its second component supplies the text, shown as
                // "description (id)".
                model.userProgrammes.forEach { (stageId, label) ->
                    val radioButton =
                        (obj.requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                            R.layout.fragment_survey_radio_button,
                            radioGroup,
                            false
                        ) as RadioButton
                    radioButton.text = getLangString(label?.description)  + " (" + label?.id + ")"
                    radioButton.id = View.generateViewId()
                    radioButton.tag = stageId
                    radioGroup.addView(radioButton)
                }

                // Child 0 is the no-default button, so the programme index is shifted by one. For
                // example, a match at index 2 checks child 3, while no match (-1) checks child 0.
                val index = model.userProgrammes.indexOfFirst { it.id == model.selectedUserProgrammeId }
                radioGroup.check(radioGroup.getChildAt(if (index == -1) 0 else index + 1).id)

                dialog.show()
                return
            }
            else -> { // Send email
                val user = data as User
                val obj = extra as UserDisplayFragment
                // emailUrl must be non-null here, and it is opened through
                // CalendarIntents.openUrl.
                CalendarIntents.openUrl(obj.requireContext(), user.emailUrl!!)
                return
            }
        }
    }
}
