/*
 * Runs once the rejection dialog is shown. It replaces the positive button's click handling with a
 * SubstantiationConfirmListener that gets the same dialog, participant, reasons, binding and
 * fragment.
 */
package app.meetings.participants

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.binding.MeetingParticipantsDialogBinding
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation

class DialogShowListener(
    private val dialog: AlertDialog,
    private val participantId: String,
    private val items: List<Substantiation>,
    private val binding: MeetingParticipantsDialogBinding,
    private val fragment: MeetingParticipantsFragment
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // getButton only returns the button once the dialog is shown, which is why this is done in
        // onShow. A View listener set directly on the button also replaces AlertDialog's own
        // dismiss-on-tap, so the dialog stays open after the tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
            SubstantiationConfirmListener(
                dialog,
                participantId,
                items,
                binding,
                fragment
            )
        )
    }
}
