/*
 * Extends GenericListAdapter so that rows of view type 2 are shown as MeetingDateItemView, while
 * every other view type is created and bound by the base adapter. Each meeting-date row reads its
 * MeetingDate from the item's arguments bundle, fills the view from it and gets a
 * MeetingDateClickListener.
 */
package app.meetings.participants

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

class MeetingDateAdapter(
    values: List<GenericListItem>,
    val onDateClick: (Bundle) -> Unit
) : GenericListAdapter(values, onDateClick) {
    class MeetingDateHolder(val item: MeetingDateItemView) : RecyclerView.ViewHolder(item)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MeetingDateHolder) {
            // Both casts assume a content item whose bundle holds a MeetingDate under this key;
            // any other item throws here.
            val listItem = items[position] as GenericListItemContent
            val meetingDate = listItem.arguments.getSerializable(
                "EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING_DATE"
            ) as MeetingDate
            val itemView = holder.item

            itemView.setItemViewData(meetingDate)
            // The listener is replaced on every bind because recycled holders would otherwise keep
            // the previous date's listener.
            itemView.setOnClickListener(
                MeetingDateClickListener(this, meetingDate, listItem)
            )
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View type of the meeting date rows
            2 -> {
                val itemView = MeetingDateItemView(parent.context)
                UiUtils.applyFadeTransition(itemView)
                return MeetingDateHolder(itemView)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
