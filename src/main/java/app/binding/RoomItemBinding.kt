/*
 * Builds or wraps a one-line room row. inflate creates the layout and passes its root to bind,
 * which casts it to FrameLayout and finds the single text view.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of list_oneline_item_arrow.xml: a one-line room row.
 */
class RoomItemBinding(
    val root: FrameLayout,
    val content: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RoomItemBinding {
            // The parent, when given, only supplies layout parameters here. Attaching happens on
            // the next line, if asked.
            val root = inflater.inflate(R.layout.list_oneline_item_arrow, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun bind(view: View) = RoomItemBinding(
            view as FrameLayout,
            view.findViewById(R.id.content)
        )
    }
}
