/*
 * Once the dialog is shown, replaces its positive button's click handling with a
 * SignUpConfirmClickListener built from the same dialog, registration binding, meeting date and
 * fragment.
 */
package app.meetings

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.binding.MeetingRegistrationBinding
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment

class DialogShowListener(
    val dialog: AlertDialog,
    val meetingRegistrationBinding: MeetingRegistrationBinding,
    val meetingDate: MeetingDate,
    val fragment: MeetingDatesFragment,
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Setting the listener on the button itself replaces the default dismiss-on-click, so
        // SignUpConfirmClickListener decides when the dialog closes.
        positiveButton.setOnClickListener(SignUpConfirmClickListener(
            dialog = dialog,
            meetingRegistrationBinding = meetingRegistrationBinding,
            fragment = fragment,
            meetingDate = meetingDate))
    }
}
