/*
 * Dismisses the dialog it is attached to on any button press, whatever which holds, and does
 * nothing else.
 */
package survey

import android.content.DialogInterface

/**
 * Closes the leave dialog of a survey, so the user stays on the survey.
 */
class SurveyDialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
