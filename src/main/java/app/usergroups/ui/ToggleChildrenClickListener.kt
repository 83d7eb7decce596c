/*
 * Expands or collapses a node's children on click. It reads the current state from visibility
 * alone and flips the arrow and its accessibility text to match.
 */
package app.usergroups.ui

import android.view.View
import app.util.ViewAnimUtils
import pl.poznan.ue.mobilny.R

class ToggleChildrenClickListener(
    private val node: NodeGroupView,
) : View.OnClickListener {
  override fun onClick(v: View) {
    node.binding.apply {
      // Only GONE counts as hidden; INVISIBLE is treated as expanded and is collapsed.
      val isHidden = childrenLayout.visibility == View.GONE
      if (isHidden) {
        ViewAnimUtils.expandView(childrenLayout, root)
        dropdownArrow.contentDescription = node.context.getString(R.string.accessibility_hide)
      } else {
        ViewAnimUtils.collapseView(childrenLayout)
        dropdownArrow.contentDescription = node.context.getString(R.string.accessibility_expand)
      }
      ViewAnimUtils.rotate180(dropdownArrow)
    }
  }
}
