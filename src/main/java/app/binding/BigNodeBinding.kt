/*
 * Gives typed access to the views of an already inflated group-tree card; there is no inflate
 * method here, so callers inflate the layout themselves and hand the view to bind.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import pl.poznan.ue.mobilny.R

/**
 * Binding of usosmail_usergroups_big_node.xml: a card of a group tree with its subgroups.
 */
class BigNodeBinding(
    val root: CardView,
    val nodeName: TextView,
    val expand: ImageView,
    val clickableOverlay: View,
    val childrenLayout: LinearLayout
) {
    companion object {
        /**
         * The root must itself be a CardView, or the cast throws ClassCastException.
         */
        @JvmStatic
        fun bind(view: View) = BigNodeBinding(
            view as CardView,
            view.findViewById(R.id.nodeName),
            view.findViewById(R.id.expand),
            view.findViewById(R.id.clickableOverlay),
            view.findViewById(R.id.childrenLayout)
        )
    }
}
