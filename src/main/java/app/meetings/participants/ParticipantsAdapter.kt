/*
 * Adapter for participant rows built on GenericListAdapter. Rows of view type 2 become
 * ParticipantItemView instances wired with the caller's action callbacks, and every other type
 * falls back to the base adapter. Binding reads the participant back out of the row's argument
 * bundle. Rows of that type must therefore be GenericListItemContent carrying a MeetingParticipant
 * under the shared key.
 */
package app.meetings.participants

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant

class ParticipantsAdapter(
        context: Context,
        values: List<GenericListItem>,
        private val onClick: (Bundle) -> Unit,
        private val onRejectionReasonClick: (String, String) -> Unit,
        private val onAcceptParticipantClick: (bundle: Bundle) -> Unit,
        private val onRejectParticipantClick: (bundle: Bundle) -> Unit,
        private val onSendEmailClick: (bundle: Bundle) -> Unit,
) : GenericListAdapter(values, onClick) {
    class ParticipantViewHolder(val item: ParticipantItemView) : RecyclerView.ViewHolder(item)

    /**
     * Only holders created for this view type get participant binding; all others are built and
     * bound by the base class.
     */
    private val PARTICIPANT_TAG_ID = 2

    /**
     * Callbacks are assigned once at creation, while setItemViewData re-targets the button
     * listeners to each bound participant.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when(viewType) {
        PARTICIPANT_TAG_ID -> ParticipantViewHolder(
                item = ParticipantItemView(parent.context).also {
                    UiUtils.applyFadeTransition(it)
                    it.onRejectionReasonClickHandler = onRejectionReasonClick
                    it.onAcceptParticipantClickHandler = onAcceptParticipantClick
                    it.onRejectParticipantClickHandler = onRejectParticipantClick
                    it.onSendEmailClickHandler = onSendEmailClick
                }
        )

        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ParticipantViewHolder) {
            super.onBindViewHolder(holder, position)
            return;
        }
        // The content cast and the participant cast both throw if a participant-type row lacks the
        // expected content or key.
        val item = items[position] as GenericListItemContent
        val participant = item.arguments.getSerializable("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT") as MeetingParticipant

        holder.item.setItemViewData(participant)

        // Set on every bind so a whole-row click passes this row's full argument bundle to
        // onClick.
        holder.item.setOnClickListener { onClick(item.arguments) }
    }
}
