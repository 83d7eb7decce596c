/*
 * Hides the soft keyboard from the registration form's root view when the dialog is cancelled.
 */
package app.meetings

import android.content.DialogInterface
import app.binding.MeetingRegistrationBinding
import app.util.UiUtils

class RegistrationCancelListener(
    val meetingRegistrationBinding: MeetingRegistrationBinding,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        UiUtils.hideKeyboard(meetingRegistrationBinding.root)
    }
}
