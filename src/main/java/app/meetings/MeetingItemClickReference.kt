/*
 * Function object that takes the bundle of a clicked meeting and shows the meeting dates screen
 * through the meetings fragment's activity fragment manager.
 */
package app.meetings

import android.os.Bundle
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsFragment
import app.util.UiUtils

/**
 * Opens the dates of the clicked meeting.
 */
class MeetingItemClickReference(val receiver: MeetingsFragment): (Bundle) -> Unit {

    override fun invoke(it: Bundle) {
        val meetingsDates = MeetingDatesFragment()
        // Re-keys the incoming bundle: the meeting id and course are copied under the names the
        // dates screen reads, and an absent source key is passed on as null.
        meetingsDates.setArguments(
                bundleOf(
                        "MEETING_DATES_FRAGMENT_MEETING_ID" to it.getString("MEETINGS_FRAGMENT_MEETING_ID"),
                        "MEETING_COURSE" to it.get("MEETING_FRAGMENT_COURSE")
                )
        )
        UiUtils.showFragment(
                meetingsDates,
                receiver.activityFragmentManager
        )
    }
}
