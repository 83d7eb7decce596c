/*
 * Stores the chosen status in the view model: index 0 gives ACCEPTED, 1 gives WAITING, and any
 * other index sets it to null.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.seldarel.meetings.AddParticipantFragment
import pl.edu.velvaro.mobilny.entities.meetings.Status

class StatusSelectionHandler(val fragment: AddParticipantFragment) : (Number) -> Unit {
    override fun invoke(participantStatusIndex: Number) {
        // toInt truncates, so a value of 1.9 still maps to WAITING.
        fragment.viewModel.status = when (participantStatusIndex.toInt()) {
            0 -> Status.ACCEPTED
            1 -> Status.WAITING
            else -> null
        }
    }
}
