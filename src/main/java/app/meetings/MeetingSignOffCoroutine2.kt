/*
 * Signs the current user off the meeting stored in a cart list item, then shows the outcome in a
 * snackbar and reloads the cart. As an extension on MeetingsCartFragment, it uses that fragment's
 * context, binding and reload.
 */
package app.meetings

import app.config.UserModel
import app.listing.GenericListItemContent
import app.util.getGenderedString
import app.util.UiUtils.showSnackbar
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment
import pl.edu.velvaro.mobilny.usosapi.meetingSignOff
import pl.poznan.ue.mobilny.R
import kotlin.coroutines.cancellation.CancellationException

/**
 * Sign off the user from the meeting asynchronously (in a Coroutine).
 * Shows a snackbar with the result upon completion and reloads the fragment.
 */
suspend fun MeetingsCartFragment.MeetingSignOffCoroutine(
        it: GenericListItemContent
) {
    // Every failure except cancellation becomes a failed result that selects the error text.
    // Cancellation is rethrown so the coroutine still stops.
    val result = runCatching {
        // A missing or differently typed argument makes this cast throw inside runCatching, so it
        // ends as the error snackbar.
        val meetingParticipant =
                it.arguments["MEETINGS_CART_FRAGMENT_MEETING"] as MeetingParticipant

        meetingSignOff(meetingParticipant.meetingDate.id)
    }.onFailure { e -> if (e is CancellationException) throw e }

    val text = if (result.isSuccess) {
        context2.getGenderedString(UserModel.current!!,
                MeetingsCartFragment.signOffSuccessMessages)
    } else {
        context2.getString(
                R.string.fragment_employee_meeting_cart_sign_off_error
        )
    }

    showSnackbar(binding.root, text, -1)

    // The reload runs after both success and failure.
    reload()
}
