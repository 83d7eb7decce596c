/*
 * Sends a rejection for one participant with an optional substantiation id and the free-text
 * reason typed in the dialog. It shows a success or error snackbar on the dialog's view and logs
 * the error message on failure.
 */
package app.meetings.participants

import androidx.appcompat.app.AlertDialog
import app.binding.MeetingParticipantsDialogBinding
import app.util.AppLogger
import app.util.UiUtils
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.usosapi.rejectMeetingParticipant
import pl.poznan.ue.mobilny.R

suspend fun rejectParticipantCoroutine(
    participantId: String,
    substantiationId: String?,
    binding: MeetingParticipantsDialogBinding,
    dialog: AlertDialog,
    fragment: MeetingParticipantsFragment,
) = runCatching {
    rejectMeetingParticipant(participantId, substantiationId, binding.reasonInput.text.toString())
}.onSuccess {
    UiUtils.showSnackbarResource(
        binding.root,
        R.string.fragment_employee_meeting_participant_rejection_success_message,
        0
    )
}.onFailure {
    AppLogger.logError(it.message)
    UiUtils.showSnackbarResource(
        binding.root,
        R.string.fragment_employee_meeting_participant_rejection_error_message,
        0
    )
}.also {
    // These steps run after either outcome: the dialog closes, the participant list reloads and
    // the keyboard is hidden.
    dialog.dismiss()
    fragment.reload()
    UiUtils.hideKeyboard(binding.root)
}
