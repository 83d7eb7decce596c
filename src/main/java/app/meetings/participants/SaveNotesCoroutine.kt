/*
 * Saves a participant's edited notes. It reads the public and private note fields from the
 * fragment's binding and sends a put request only for a note that differs from the one held in the
 * model. It then hides the keyboard, shows a success or error snackbar and reloads the fragment.
 * Any exception from reading or sending becomes the error message.
 */
package app.meetings.participants

import app.util.UiUtils
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment
import pl.edu.velvaro.mobilny.entities.meetings.NoteType
import pl.edu.velvaro.mobilny.usosapi.meetingsPutNote
import pl.poznan.ue.mobilny.R

class SaveNotesCoroutine(
    private val fragment: MeetingParticipantFragment,
    private val model: MeetingParticipantModel
) {

    suspend fun save() {
        runCatching {
            val newPublicNote = fragment.binding.publicNote.editText?.text?.toString()
            val newPrivateNote = fragment.binding.privateNote.editText?.text?.toString()

            // A field without an edit text yields null. That counts as changed unless the stored
            // note is also null, and is then sent as an empty string.
            if (newPublicNote != model.publicNote?.publicNote) {
                putNote(NoteType.PUBLIC.apiValue, newPublicNote ?: "")
            }
            if (newPrivateNote != model.privateNote?.privateNote) {
                // If the public put succeeded and this put fails, the error message is shown even
                // though the public note was already sent.
                putNote(NoteType.PRIVATE.apiValue, newPrivateNote ?: "")
            }
        }.fold(
            onSuccess = { R.string.fragment_meeting_participant_add_note_successfully_added },
            onFailure = { R.string.fragment_meeting_participant_add_note_error_occurred }
        ).also {
            UiUtils.hideKeyboard(fragment.binding.root)
            UiUtils.showSnackbarResource(fragment.binding.root, it, -1)

            // Reload runs after success and failure alike.
            fragment.reload()
        }
    }

    /**
     * The not-null assertions throw when the faculty, term or student id is missing. That
     * exception reaches the runCatching in save and produces the error message.
     */
    private suspend fun putNote(noteType: String, noteContent: String) {
        meetingsPutNote(
            facultyId = model.faculty.id!!,
            termId = model.term?.id!!,
            studentId = model.student?.id!!,
            noteType = noteType,
            content = noteContent
        )
    }
}
