/*
 * A single checkbox row for a group without subgroups, inflated once and added as this frame's
 * only child.
 */
package app.usergroups.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.LeafGroupBinding
import app.util.getLangTextOrDefault
import pl.edu.velvaro.mobilny.umail.usergroups.PrimaryGroupModel
import pl.poznan.ue.mobilny.R

class LeafGroupView(context: Context) : FrameLayout(context) {
  val binding =
      LeafGroupBinding.bind(
          LayoutInflater.from(context).inflate(R.layout.usosmail_usergroups_leaf, this, false),
      )

  init {
    addView(binding.root)
  }

  fun bind(group: PrimaryGroupModel, selected: Boolean, onItemCheckedListener: (String, Boolean)->Unit) {
    // An empty string is the default text when the group has no name to show.
    binding.checkbox.text = getLangTextOrDefault("", group.groupName)
    // isChecked is set before the listener is attached, so on a freshly built view the initial
    // state does not reach onItemCheckedListener.
    binding.checkbox.isChecked = selected
    // Each later toggle reports the group id and the new checked state.
    binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
      onItemCheckedListener(group.groupId, isChecked)
    }
  }
}
