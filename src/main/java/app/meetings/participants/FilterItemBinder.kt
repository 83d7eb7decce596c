/*
 * Binds a filter chip view to a ListType value. Selection is recomputed on every bind by comparing
 * with the model's current filter, so a reused view drops stale highlighting. Each bind also
 * attaches a fresh ActionClickListener that carries the fragment and this value.
 */
package app.meetings.participants

import android.view.View
import app.base.ActionClickListener
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantsFragment
import pl.edu.velvaro.mobilny.entities.meetings.ListType

internal class FilterItemBinder(
    private val filterState: MeetingParticipantsModel,
    private val fragment: MeetingParticipantsFragment
) : (View, ListType) -> Unit {
    override fun invoke(view: View, value: ListType) {
        view.isSelected = filterState.filter == value
        view.setOnClickListener(ActionClickListener(2, fragment, value))
    }
}
