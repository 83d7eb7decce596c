/*
 * Responds to a click on a participant row: a participant with a user opens
 * MeetingParticipantFragment, handed the participant, meeting date and meeting from the click
 * bundle under that fragment's own keys; anything else shows a message dialog instead.
 */
package app.meetings.participants

import android.os.Bundle
import androidx.core.os.bundleOf
import app.util.UiUtils
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.poznan.ue.mobilny.R

class MeetingParticipantItemClickHandler (
        private val fragment: MeetingParticipantsFragment
) : (Bundle) -> Unit {
    /**
     * Handles event when a meeting participant is clicked.
     */
    override fun invoke(args: Bundle) {
        // The nullable cast turns a missing key into null; a value of another type would throw.
        val participant =
                args.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT") as MeetingParticipant?

        if (participant?.user != null) {
            val meetingParticipantFragment = MeetingParticipantFragment()
            // Values are copied unchanged, so a missing date or meeting key becomes a null entry
            // in the new arguments.
            meetingParticipantFragment.arguments = bundleOf(
                    "MEETING_PARTICIPANT_FRAGMENT_PARTICIPANT" to
                            args.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT"),
                    "MEETING_PARTICIPANT_FRAGMENT_MEETING_DATE" to
                            args.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING_DATE"),
                    "MEETING_PARTICIPANT_FRAGMENT_MEETING" to
                            args.get("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING")
            )

            UiUtils.showFragment(
                    meetingParticipantFragment,
                    fragment.activityFragmentManager
            )
        } else {
            UiUtils.showMessageDialog(
                    fragment.requireContext(),
                    fragment.requireContext().getString(R.string.fragment_meeting_user_notes_not_from_usos)
            )
        }
    }
}
