/*
 * Wraps an inflated dropdown layout so the owning view can reach its header, selected-item text,
 * arrow and radio group; only bind exists, so inflation stays with the caller.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of dropdown_view.xml: a header with the selected item and an arrow, over the radio
 * group of all items.
 */
class DropdownBinding(
    val root: LinearLayout,
    val header: LinearLayout,
    val selectedItem: TextView,
    val arrow: ImageView,
    val radioGroup: RadioGroup
) {
    companion object {
        /**
         * The root view must be a LinearLayout for the cast to succeed.
         */
        @JvmStatic
        fun bind(view: View) = DropdownBinding(
            view as LinearLayout,
            view.findViewById(R.id.header),
            view.findViewById(R.id.selectedItem),
            view.findViewById(R.id.arrow),
            view.findViewById(R.id.radioGroup)
        )
    }
}
