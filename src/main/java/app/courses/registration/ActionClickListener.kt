/*
 * Handles a click in one of two ways, chosen by mode. With mode 0 it reads the checked radio
 * button of a programme-selection dialog and finds the programme with the matching id. It then
 * either registers that programme or only reports it as checked, depending on a checkbox. Any
 * other mode opens a room timetable for a room, building and date, then closes the dialog
 * fragment. The three untyped values are cast differently for each mode, so the caller must pass
 * the types that mode expects.
 */
package app.courses.registration

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.util.UiUtils
import java.util.Calendar
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.registrations.courses.SelectProgrammeDialogFragment

class ActionClickListener(
    private val target: View.OnCreateContextMenuListener,
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val dialog = target as Dialog
                val rg = first as RadioGroup
                val fragment = second as SelectProgrammeDialogFragment
                val pinToStage = third as CheckBox
                val radioButton = dialog.findViewById<View>(rg.checkedRadioButtonId) as RadioButton
                // Radio button ids hold programme ids in numeric form, so a button with id 42
                // matches the programme whose id is "42". With no match the value is null and is
                // still passed to the listener.
                val checkedProgramme = fragment.userProgrammes.firstOrNull { it.id == radioButton.id.toString() }
                // When the pin box is checked the full programme list goes with the registration;
                // otherwise only the chosen programme is reported. The dialog is dismissed either
                // way.
                if (pinToStage.isChecked) {
                    fragment.listener?.onRegisterProgramme(fragment.registrationDetails, checkedProgramme, fragment.userProgrammes)
                    dialog.dismiss()
                } else {
                    fragment.listener?.onProgrammeChecked(fragment.registrationDetails, checkedProgramme)
                    dialog.dismiss()
                }
            }
            else -> {
                // This branch covers every mode other than 0.
                val scope = target as DialogFragment
                val roomNumber = first as String
                val buildingId = second as String
                val initialDate = third as Calendar
                RoomTimetableFragment().apply {
                    arguments = bundleOf(
                        "room_id" to roomNumber,
                        "building_id" to buildingId,
                        "initial_date" to initialDate
                    )
                }.let { UiUtils.showFragment(it, scope.parentFragmentManager) }

                // The timetable is shown through the dialog's parent fragment manager before the
                // dialog closes.
                scope.dismiss()
            }
        }
    }
}
