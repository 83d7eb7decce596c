/*
 * An expandable row for a group with subgroups. bind rebuilds the children, sorted by display
 * name: each childless subgroup becomes a LeafGroupView and every other one a nested
 * NodeGroupView. Each child gets the same selection set and callback, so the whole tree is built
 * recursively. Clicks on the overlay go to ToggleChildrenClickListener, which animates the same
 * children layout and arrow that bind sets up.
 */
package app.usergroups.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.binding.NodeGroupBinding
import app.util.getLangTextOrDefault
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel
import pl.poznan.ue.mobilny.R

class NodeGroupView(context: Context) : FrameLayout(context) {
  val binding = NodeGroupBinding.bind(
      LayoutInflater.from(context).inflate(R.layout.usosmail_usergroups_node, this, false),
  )

  init {
    addView(binding.root)
    binding.clickableOverlay.setOnClickListener(ToggleChildrenClickListener(this))
  }

  fun bind(
      group: PrimaryGroupModel,
      selectedIds: Set<String>,
      onItemCheckedListener: (String, Boolean)->Unit,
  ) {
    binding.nodeName.text = getLangTextOrDefault("", group.groupName)
    val childrenLayout = binding.childrenLayout
    // Clearing first lets bind run again on the same view without duplicating children.
    childrenLayout.removeAllViews()
    // Groups without subgroups become checkable leaves, the rest nested nodes
    group.subgroups.sortedWith(GroupNameComparator()).map {
      if (it.subgroups.isEmpty()) {
        LeafGroupView(context)
            .apply { bind(it, selectedIds.contains(it.groupId), onItemCheckedListener) }
      } else {
        NodeGroupView(context).apply { bind(it, selectedIds, onItemCheckedListener)  }
      }
    }.forEach { childrenLayout.addView(it) }
    // A node starts expanded only when it or one of its subgroups is in selectedIds, which keeps
    // selected groups visible.
    val expanded = selectedIds.isGroupSelected(group)
    childrenLayout.visibility = if (expanded) View.VISIBLE else View.GONE
    val description = context.getString(if (expanded) R.string.accessibility_hide else R.string.accessibility_expand)
    binding.dropdownArrow.contentDescription = description
    // A 180-degree arrow marks the expanded state, which matches the rotate180 applied on each
    // toggle click.
    binding.dropdownArrow.rotation = if (expanded) 180f else 0f
  }

  private class GroupNameComparator: Comparator<PrimaryGroupModel> {
    override fun compare(a: PrimaryGroupModel, b: PrimaryGroupModel): Int {
      // compareValues uses String.compareTo here, so the order is case-sensitive and not
      // locale-aware.
      return compareValues(getLangTextOrDefault("", a.groupName), getLangTextOrDefault("", b.groupName))
    }
  }
}
