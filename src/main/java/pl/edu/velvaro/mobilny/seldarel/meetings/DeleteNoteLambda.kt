/*
 * Deletes a participant's note through the API, then closes the confirmation dialog, reports the
 * outcome in a short snackbar and reloads the fragment so the note fields show the server state.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.content.DialogInterface
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.entities.meetings.NoteType
import pl.edu.velvaro.mobilny.usosapi.meetingsDeleteNote
import pl.poznan.ue.mobilny.R
import app.util.UiUtils
import kotlin.coroutines.cancellation.CancellationException

suspend fun deleteNote(
    noteId: String,
    noteType: NoteType,
    dialog: DialogInterface,
    fragment: MeetingParticipantFragment
) {
    // Any failure is turned into an error snackbar instead of a crash. A CancellationException is
    // rethrown so coroutine cancellation still propagates; in that case the dialog stays open and
    // no reload happens.
    val result = runCatching {
        meetingsDeleteNote(
            noteId,
            noteType.apiValue,
        )
    }.onFailure { if (it is CancellationException) throw it }

    dialog.dismiss()

    UiUtils.showSnackbar(
        view = fragment.binding.root,
        message = fragment.requireContext().getString(
            if (result.isSuccess) {
                R.string.fragment_meeting_participant_delete_note_successful
            } else {
                R.string.fragment_meeting_participant_delete_note_error_occurred
            }
        ),
        length = Snackbar.LENGTH_SHORT
    )

    fragment.reload()
}
