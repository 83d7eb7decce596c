/*
 * Wraps an inflated pickable-group leaf and exposes its checkbox; bind casts the root to
 * FrameLayout, so any other root type throws ClassCastException.
 */
package app.binding

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of usosmail_usergroups_leaf.xml: a group that can be picked.
 */
class LeafGroupBinding(
    val root: FrameLayout,
    val checkbox: CheckBox
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = LeafGroupBinding(
            view as FrameLayout,
            view.findViewById(R.id.checkbox)
        )
    }
}
