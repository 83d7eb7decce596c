/*
 * Dialog button handler that cancels the dialog and then hides the soft keyboard from the
 * participants dialog's root view.
 */
package app.meetings.participants

import android.content.DialogInterface
import app.binding.MeetingParticipantsDialogBinding
import app.util.UiUtils

class CancelDialogClickListener (
    private val binding: MeetingParticipantsDialogBinding)
    : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
            UiUtils.hideKeyboard(binding.root)
    }
}
