/*
 * Opens the participants screen for a tapped meeting date. A new MeetingParticipantsFragment
 * receives the date and meeting from the incoming bundle, renamed to its own argument keys, and is
 * then shown through the activity's fragment manager.
 */
package app.meetings.participants

import android.os.Bundle
import androidx.core.os.bundleOf
import app.util.UiUtils
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment

internal class MeetingDateClickHandler(private val receiver: MeetingDatesFragment) : (Bundle) -> Unit {
    override fun invoke(data: Bundle) {
        val fragment = MeetingParticipantsFragment().apply {
            // A key missing from the source bundle puts null into the new arguments rather than
            // failing.
            arguments = bundleOf(
                "EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING_DATE" to
                        data["EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING_DATE"],
                "EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING" to
                        data["EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING"]
            )
        }
        UiUtils.showFragment(fragment, receiver.activityFragmentManager)
    }
}
