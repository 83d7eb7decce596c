package app.meetings

import app.lifecycle.scope
import app.listing.GenericListItemContent
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment

/**
 * Launches the sign-off coroutine in the fragment's scope for the clicked item.
 */
class SignOffClickFunction(private val receiver: MeetingsCartFragment) : Function1<GenericListItemContent, Unit> {
    override fun invoke(contentItem: GenericListItemContent) {
        receiver.scope().launch(MeetingSignOffCoroutine(contentItem, receiver))
    }
}
