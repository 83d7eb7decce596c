/*
 * Runs one sign-off request for a meeting date inside a coroutine, then updates the dates fragment
 * with a snackbar and a reload.
 */
package app.meetings

import com.google.android.material.snackbar.Snackbar
import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment
import pl.edu.velvaro.mobilny.usosapi.meetingSignOff
import pl.poznan.ue.mobilny.R
import app.util.UiUtils
import app.util.getGenderedString
import kotlin.coroutines.cancellation.CancellationException

class MeetingSignOffCoroutine(
        private val meeting: MeetingDate,
        private val fragment: MeetingDatesFragment
) {
    /**
     * Signs off from the meeting date, reports the result in a snackbar and reloads the fragment.
     */
    suspend fun signOff() {
        // Any failure of the request is captured instead of thrown, so the snackbar and reload run
        // after both success and error.
        val thrown = kotlin.runCatching {
            meetingSignOff(meeting.id)
        }.exceptionOrNull()
        // Cancellation is rethrown so the calling coroutine still stops; without this a cancelled
        // request would show the error message.
        if (thrown is CancellationException) throw thrown
        val message = if (thrown == null) {
            // Success text depends on the current user's gender, so a logged-in user is required;
            // with none, the !! throws.
            fragment.requireContext().getGenderedString(
                    user = UserModel.getCurrent()!!,
                    res = MeetingDatesFragment.signOffMessages
            )
        } else {
            fragment.requireContext().getString(R.string.fragment_meeting_date_sign_off_error_message)
        }
        UiUtils.showSnackbar(
                view = fragment.binding.root,
                message = message,
                length = Snackbar.LENGTH_SHORT
        )
        // Reload runs whether or not sign-off worked, so the list is refreshed in both cases.
        fragment.reload()
    }
}
