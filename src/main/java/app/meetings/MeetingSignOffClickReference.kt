package app.meetings

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment

/**
 * Starts [MeetingSignOffCoroutine] with the provided [MeetingDate] and
 * [MeetingDatesFragment] upon invocation of this [Function1].
 *
 * @property receiver The [MeetingDatesFragment] in whose lifecycle scope the
 * sign-off is run.
 */
class MeetingSignOffClickReference(
        private val receiver: MeetingDatesFragment
) : Function1<MeetingDate, Unit> {
    override fun invoke(meetingDate: MeetingDate) {
        // The sign-off runs as a coroutine started from the receiver, so the date and fragment are
        // captured for the suspend call.
        receiver.lifecycleScope.launch {
            MeetingSignOffCoroutine(meetingDate,
                    receiver).signOff()
        }
    }
}
