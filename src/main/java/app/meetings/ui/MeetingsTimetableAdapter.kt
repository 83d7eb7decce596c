/*
 * Shows a mixed list of meeting rows and separator rows in a RecyclerView, and hands any other
 * item to GenericListAdapter. getItemViewType turns a MeetingsTimetableItem's ItemType into view
 * type 2 or 5. onCreateViewHolder builds a holder for that number, and onBindViewHolder fills it
 * from the item at the same position. All three methods must therefore agree on the numbers 2 and
 * 5. Item clicks go to an empty handler.
 */
package app.meetings.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import pl.poznan.ue.mobilny.R

class MeetingsTimetableAdapter(
  items: List<GenericListItem>
) : GenericListAdapter(items, { /* do nothing */ }) {
  class MeetingViewHolder(val view: MeetingDateView) : RecyclerView.ViewHolder(view)
  class SeparatorViewHolder(val view: View) : RecyclerView.ViewHolder(view)

  override fun getItemViewType(position: Int): Int {
    val item = items[position]
    return if (item is MeetingsTimetableItem) {
      when (item.itemType) {
        ItemType.MEETING -> 2
        ItemType.SEPARATOR -> 5
      }
    } else super.getItemViewType(position)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder) {
      is SeparatorViewHolder ->
        holder.view.findViewById<TextView>(R.id.textViewSeparator).apply {
          // This cast relies on view type 5 being given only to SEPARATOR items.
          this.text = (items[position] as SeparatorItem).title
        }
      is MeetingViewHolder ->
        holder.view.setItem((items[position] as MeetingItem).meetingDate)
      else -> super.onBindViewHolder(holder, position)
    }
  }

  @SuppressLint("InflateParams")
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      2 -> MeetingViewHolder(MeetingDateView(parent.context).apply {
        layoutParams = createFullWidthLayoutParams()
      })
      // The layout is inflated without a parent, so its full-width layout params are set by hand
      // below.
      5 -> SeparatorViewHolder(parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        .let { it as LayoutInflater }
        .inflate(R.layout.fragment_timetable_separator, null, false)
        .apply {
          layoutParams = createFullWidthLayoutParams()
        }
      )
      else -> {
        super.onCreateViewHolder(parent, viewType)
      }
    }
  }
}
