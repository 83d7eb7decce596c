/*
 * Hides the soft keyboard from the registration form's root view whenever the dialog is dismissed.
 */
package app.meetings

import android.content.DialogInterface
import app.binding.MeetingRegistrationBinding
import app.util.UiUtils

class RegistrationDismissListener(
    val meetingRegistrationBinding: MeetingRegistrationBinding,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        UiUtils.hideKeyboard(meetingRegistrationBinding.root)
    }
}
