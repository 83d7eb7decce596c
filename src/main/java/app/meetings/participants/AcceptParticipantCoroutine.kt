/*
 * Calls the API to accept one participant and shows a success or error snackbar on the fragment's
 * root view. It then reloads the fragment whatever the outcome, and returns the Result.
 */
package app.meetings.participants

import app.util.UiUtils
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.usosapi.acceptMeetingParticipant
import pl.poznan.ue.mobilny.R

suspend fun acceptParticipantCoroutine(participantId: String, fragment: MeetingParticipantsFragment) = runCatching {
    acceptMeetingParticipant(participantId)
}.onSuccess {
    UiUtils.showSnackbarResource(
        fragment.binding.root,
        R.string.fragment_employee_meeting_participant_acceptation_success_message,
        0
    )
}.onFailure {
    UiUtils.showSnackbarResource(
        fragment.binding.root,
        R.string.fragment_employee_meeting_participant_acceptation_error_message,
        0
    )
}.also {
    fragment.reload()
}
