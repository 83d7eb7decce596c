/*
 * Handles an accept click for a meeting participant: it reads the participant from the click's
 * Bundle and either shows an error snackbar or launches acceptParticipantCoroutine with the
 * participant's id.
 */
package app.meetings.participants

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.poznan.ue.mobilny.R

class AcceptParticipantClickHandler (private val fragment: MeetingParticipantsFragment)
    : (Bundle) -> Unit {
    override fun invoke(args: Bundle) {
        val participantId = (args.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT") as MeetingParticipant?)?.id

        // A missing participant (the nullable cast gives null) and a null, empty or blank id all
        // end here, so no coroutine is started.
        if (participantId.isNullOrBlank()) {
            UiUtils.showSnackbarResource(
                    fragment.binding.root,
                    R.string.fragment_employee_meeting_participant_acceptation_error_message,
                    0
            )
        } else {
            fragment.lifecycleScope.launchWhenResumed {
                acceptParticipantCoroutine(participantId, fragment)
            }
        }
    }
}
