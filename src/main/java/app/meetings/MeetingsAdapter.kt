/*
 * RecyclerView adapter over generic list items that adds its own meeting row type and hands every
 * other type to GenericListAdapter. The base receives EmptyBundleAction. Meeting rows instead
 * report clicks through the onClick given here, with a bundle holding the meeting id and the
 * item's course argument.
 */
package app.meetings

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.listing.EmptyBundleAction
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingsAdapter(values: List<GenericListItem>,
                      onClick: (Bundle) -> Unit)
	: GenericListAdapter(values, EmptyBundleAction) {

	/**
	 * Kept as a property so the listeners attached at bind time can call it.
	 */
	val onClick: (Bundle) -> Unit = onClick

	override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
		return when (type) {
			// View type 2 is the meeting row, and positions of that type are expected to hold a
			// GenericListItemContent that carries a serialized Meeting.
			2 -> {
				val v = MeetingItemView(parent.context).apply {
					UiUtils.applyFadeTransition(this)
					layoutParams = GenericListAdapter.createFullWidthLayoutParams()
				}
				MeetingViewHolder(v)
			}
			else -> super.onCreateViewHolder(parent, type)
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is MeetingViewHolder) {
			// Both casts assume a MeetingViewHolder position holds a GenericListItemContent whose
			// arguments store a Meeting under this key. A missing or different value makes the
			// cast throw.
			val item = (items[position] as GenericListItemContent)
			val meeting = item.arguments.getSerializable("MEETING_FRAGMENT_MEETING_ITEM") as Meeting
			holder.meetingItemView.setItemViewData(meeting)
			// The listener is replaced on each bind, so a recycled row reports the meeting it now
			// shows. The course value is passed on untyped, exactly as stored.
			holder.meetingItemView.setOnClickListener {
				onClick(bundleOf(
					"MEETINGS_FRAGMENT_MEETING_ID" to meeting.id,
					"MEETING_FRAGMENT_COURSE" to item.arguments.get("MEETING_FRAGMENT_COURSE")
				))
			}
		} else super.onBindViewHolder(holder, position)
	}

	class MeetingViewHolder(val meetingItemView: MeetingItemView) : RecyclerView.ViewHolder(meetingItemView)
}
