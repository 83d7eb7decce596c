/*
 * Extends the generic list adapter so that items of view type 2 render as meeting rows. Each bound
 * row reads its Meeting from the item's argument bundle. On click it passes a new bundle with that
 * meeting, under the same key, to onClick. Other holders and view types fall back to the base
 * adapter.
 */
package app.meetings.participants

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingsAdapter(
    values: List<GenericListItem>,
    private val onClick: (Bundle) -> Unit
) : GenericListAdapter(values, onClick) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemHolder -> {
                // The cast requires every ItemHolder position to hold content with a serialized
                // Meeting under this key. A different item type, or a missing key, throws here.
                val itemContent = items[position] as GenericListItemContent
                val meeting = itemContent.arguments.getSerializable("EMPLOYEE_MEETINGS_FRAGMENT_MEETING") as Meeting
                holder.item.apply {
                    setItemViewData(meeting = meeting)
                    // The listener is set again on each bind, so it captures the meeting at this
                    // position rather than one from an earlier binding.
                    setOnClickListener { onClick(bundleOf("EMPLOYEE_MEETINGS_FRAGMENT_MEETING" to meeting)) }
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Meeting item view type
        2 -> ItemHolder(MeetingItemView(parent.context).also { UiUtils.applyFadeTransition(it) })
        else -> super.onCreateViewHolder(parent, viewType)
    }

    class ItemHolder(val item: MeetingItemView) : RecyclerView.ViewHolder(item)
}
