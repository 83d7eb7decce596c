/*
 * Inflates or wraps one row of the user's mail groups, exposing its name and the edit and delete
 * buttons; inflate always hands its result to bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of group_list_item.xml: one of the user's own mail groups.
 */
class GroupListItemBinding(
    val root: LinearLayout,
    val textViewGroupName: TextView,
    val btnEdit: Button,
    val btnDelete: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GroupListItemBinding {
            // The row is inflated detached and added afterwards only when attachToParent is true
            // and parent is non-null, so a null parent never fails here.
            val root = inflater.inflate(R.layout.group_list_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = GroupListItemBinding(
            view as LinearLayout,
            view.findViewById(R.id.textViewGroupName),
            view.findViewById(R.id.btnEdit),
            view.findViewById(R.id.btnDelete)
        )
    }
}
