/*
 * Shows a note string in an alert dialog built from an inflated RegistrationsPublicNoteBinding,
 * with a single close button wired to DialogDismissListener(1).
 */
package app.meetings

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.analytics.RegistrationsPublicNoteBinding
import app.university.DialogDismissListener
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment
import pl.poznan.ue.mobilny.R

class NoteClickFunction(private val receiver: MeetingsCartFragment) : Function1<String, Unit> {
    override fun invoke(note: String) {
        // requireContext throws if the fragment is not attached, so this must run while it is
        // attached.
        val noteBinding = RegistrationsPublicNoteBinding.inflate(
            LayoutInflater.from(receiver.requireContext()))
        noteBinding.noteText.text = note

        val dialogBuilder = AlertDialog.Builder(receiver.requireContext()).apply {
            this.setView(noteBinding.root)
            this.setPositiveButton(R.string.fragment_meeting_dialog_close, DialogDismissListener(1))
        }

        dialogBuilder.create().show()
    }
}
