/*
 * Shows a fixed list of groups, one GroupEntryView row per Group under a single view type; each
 * row is built in code and bound by passing it its group.
 */
package app.meetings.participants

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.meetings.GroupEntryView
import pl.edu.velvaro.mobilny.entities.groups.Group

class GroupAdapter(context: Context, val groups: List<Group>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class GroupHolder(val item: GroupEntryView) : RecyclerView.ViewHolder(item)

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun getItemViewType(postion: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates GroupHolder instances.
        val _holder = holder as GroupHolder
        val group = groups[position]

        _holder.item.setItem(group)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val group = GroupEntryView(parent.context)
        // Views built in code carry no layout params, so these make each row fill the list's
        // width.
        group.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )

        return GroupHolder(group)
    }
}
