/*
 * Wraps one inflated tree node. bind casts the view to its LinearLayout root and finds the name,
 * the arrow, the overlay that takes clicks, and the layout that holds child nodes. A missing id,
 * or a widget of another type, makes bind throw.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of usosmail_usergroups_node.xml: a group with subgroups inside a tree.
 */
class NodeGroupBinding(
    val root: LinearLayout,
    val nodeName: TextView,
    val dropdownArrow: ImageView,
    val clickableOverlay: View,
    val childrenLayout: LinearLayout
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = NodeGroupBinding(
            view as LinearLayout,
            view.findViewById(R.id.nodeName),
            view.findViewById(R.id.dropdownArrow),
            view.findViewById(R.id.clickableOverlay),
            view.findViewById(R.id.childrenLayout)
        )
    }
}
