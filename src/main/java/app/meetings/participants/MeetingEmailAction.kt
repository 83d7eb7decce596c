/*
 * Opens an email to the meeting participant when given a user model, passing the participant id,
 * their address and the user's full name. If the participant has no email, it shows an error
 * snackbar on the fragment's root instead.
 */
package app.meetings.participants

import app.config.UserModel
import app.util.UiUtils
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.poznan.ue.mobilny.R

class MeetingEmailAction(
    private val participant: MeetingParticipant,
    private val view: PersonView,
    private val fragment: MeetingParticipantFragment
) : (UserModel) -> Unit {
    override fun invoke(userModel: UserModel) {
        // A null email skips the let block, so the elvis branch shows the error. A missing full
        // name is passed as an empty string rather than null.
        participant.email?.let { email ->
            UiUtils.sendEmail(
                view.context,
                fragment.activityFragmentManager,
                participant.id,
                email,
                userModel.getFullName() ?: ""
            )
        } ?: UiUtils.showSnackbarResource(
            fragment.binding.root,
            R.string.fragment_employee_meeting_participant_send_email_error_message,
            -1
        )
    }
}
