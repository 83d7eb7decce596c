/*
 * Starts an email to a meeting participant taken from the bundle. When the participant, its id or
 * its email is absent, it shows an error snackbar instead and sends nothing.
 */
package app.meetings.participants

import android.os.Bundle
import android.text.TextUtils
import app.util.UiUtils
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.poznan.ue.mobilny.R

internal class SendEmailClickHandler(private val receiver: MeetingParticipantsFragment) : (Bundle) -> Unit {
    override fun invoke(data: Bundle) {
        val participant = data["EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT"] as MeetingParticipant?
        if (participant?.id == null || participant.email == null) {
            UiUtils.showSnackbarResource(receiver.binding.root, R.string.fragment_employee_meeting_participant_send_email_error_message, -1)
        } else {
            UiUtils.sendEmail(
                    context = receiver.requireContext(),
                    fragmentManager = receiver.activityFragmentManager,
                    userId = participant.id,
                    userEmail = participant.email!!,
                    userName = TextUtils.join(" ", listOfNotNull(
                            participant.user?.lastName,
                            participant.user?.firstName
                    ))
            )
        }
    }
}
