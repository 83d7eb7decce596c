/*
 * Extends the generic list adapter with two extra row kinds, summary rows as view type 2 and stats
 * rows as type 5, and lets every other item fall through to the base adapter. getItemViewType
 * picks the type from the item's class. onCreateViewHolder builds the matching full-width view and
 * holder for that type. onBindViewHolder fills the view from the item at that position. The
 * numbers in the three overrides must agree.
 */
package attendance.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem

class AttendanceListAdapter2(
    values: List<GenericListItem>,
    val onListItemClick: (bundle: Bundle) -> Unit = {},
) : GenericListAdapter(values, onListItemClick) {
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is SummaryItem -> 2
            is StatsItem -> 5
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                AttendanceSummaryView(parent.context).also(GenericListAdapter::applyFullWidthLayout).run {
                    SummaryViewHolder(this)
                }
            }
            5 -> {
                AttendanceSummaryView2(parent.context).also(GenericListAdapter::applyFullWidthLayout).run {
                    StatsViewHolder(this)
                }
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SummaryViewHolder -> {
                // The holder type implies a SummaryItem, since only that class maps to view type
                // 2.
                val item = items[position] as SummaryItem
                val summaryView = holder.summaryView
                summaryView.binding.name.text = item.user.fullName
                // Modes missing from the summary are shown as 0
                for ((mode, textViews) in summaryView.countViewsByMode) {
                    // Each mode has several views that all get the same count. For example, a
                    // summary holding INTRAMURAL to 3 and no null key shows 3 in both intramural
                    // views and 0 in both unknown views.
                    for (textView in textViews) {
                        textView.text = (item.attendanceSummary[mode] ?: 0).toString()
                    }
                }
            }
            is StatsViewHolder -> {
                val item = items[position] as StatsItem
                // The stats view receives the whole source and renders it itself.
                holder.statsView.setData(item.statSource)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    // Holders keep the typed custom view so binding reaches its fields without casting itemView.
    class SummaryViewHolder(
        val summaryView: AttendanceSummaryView
    ) : RecyclerView.ViewHolder(summaryView)
    class StatsViewHolder(
        val statsView: AttendanceSummaryView2
    ) : RecyclerView.ViewHolder(statsView)
}
