/*
 * Starts the cart fragment's MeetingSignOffCoroutine for the clicked item in the fragment's
 * lifecycleScope, so the work is cancelled when that lifecycle is destroyed.
 */
package app.meetings

import androidx.lifecycle.lifecycleScope
import app.listing.GenericListItemContent
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsCartFragment

class SignOffClickFunction(private val receiver: MeetingsCartFragment) : Function1<GenericListItemContent, Unit> {
    override fun invoke(contentItem: GenericListItemContent) {
        receiver.lifecycleScope.launch { receiver.MeetingSignOffCoroutine(contentItem) }
    }
}
