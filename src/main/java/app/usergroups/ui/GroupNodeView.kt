/*
 * Renders a group that has subgroups as an expandable card whose body holds one child view per
 * subgroup, sorted by GroupNameComparator. Subgroups without children become LeafGroupView rows
 * and the others NodeGroupView, so deeper nesting is handled by those views. The same selectedIds
 * set and checked listener are passed to every child. The body starts expanded only when
 * selectedIds.isGroupSelected reports the group, the arrow rotation and accessibility text follow
 * that state, and later taps on the overlay go to ExpandCollapseClickListener.
 */
package app.usergroups.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import app.binding.BigNodeBinding
import app.common.ExpandCollapseClickListener
import app.util.getLangTextOrDefault

import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel
import pl.poznan.ue.mobilny.R

class GroupNodeView(context: Context) : FrameLayout(context) {

    val binding: BigNodeBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching and then added by hand, so the binding is built from the
        // inflated root view itself.
        val view = inflater.inflate(R.layout.usosmail_usergroups_big_node, this, false)
        addView(view)
        binding = BigNodeBinding.bind(view)
        binding.clickableOverlay.setOnClickListener(
                ExpandCollapseClickListener(this, 3)
        )
    }

    @SuppressLint("SetTextI18n")
    fun bindGroup(
        group: PrimaryGroupModel,
        selectedIds: Set<String>,
        onItemCheckedListener: (String, Boolean) -> Unit
    ) {
        // Example: a groupId containing "Courses(ABC-1)" yields "ABC-1" as a second title line; an
        // id without that pattern yields null and the title shows the name alone.
        val innerId = courseRegex.find(group.groupId)?.groups?.get(1)?.value

        binding.nodeName.text = getLangTextOrDefault("", group.groupName) +
                                if (innerId.isNullOrEmpty()) "" else "\n" + innerId

        // Clearing first keeps a rebind from stacking the previous group's children under the new
        // ones.
        binding.childrenLayout.removeAllViews()
        group.subgroups.sortedWith(GroupNameComparator()).map { child ->
            if (child.subgroups.isEmpty()) {
                LeafGroupView(context).also {
                    it.bind(
                            group = child,
                            selected = selectedIds.contains(child.groupId),
                            onItemCheckedListener = onItemCheckedListener
                    )
                }
            } else {
                NodeGroupView(context).also {
                    it.bind(
                            group = child,
                            selectedIds = selectedIds,
                            onItemCheckedListener = onItemCheckedListener
                    )
                }
            }
        }.forEach { binding.childrenLayout.addView(it) }

        // Expanded state, visibility, arrow rotation and content description all derive from this
        // one value, so they stay consistent.
        val selected = selectedIds.isGroupSelected(group)
        binding.childrenLayout.visibility = if (selected) View.VISIBLE else View.GONE

        val contentDescription = context.getString(
                if (selected) R.string.accessibility_hide else R.string.accessibility_expand
        )
        binding.expand.apply {
            setContentDescription(contentDescription)
            rotation = if (selected) 180f else 0f
        }
    }

    companion object {
        val courseRegex = Regex("Courses\\((.*)\\)")
    }
}
