/*
 * Wraps the inflated registrations screen. bind casts the view to its LinearLayout root and finds
 * the faculty DropdownView, the toggle, the banner icon and text, and the list. noClosedToggle is
 * typed as CompoundButton, so any CompoundButton subclass with that id, such as a switch or a
 * check box, passes the type check in bind.
 */
package app.binding

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.poznan.ue.mobilny.R

/**
 * Binding of registrations_fragment.xml: the faculty selector, the closed-rounds toggle, the
 * web-only banner and the list of registrations.
 */
class RegistrationsBinding(
    val root: LinearLayout,
    val selectorView: DropdownView,
    val noClosedToggle: CompoundButton,
    val onlyUsoswebIcon: ImageView,
    val onlyUsoswebDescription: TextView,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = RegistrationsBinding(
            view as LinearLayout,
            view.findViewById(R.id.selectorView),
            view.findViewById(R.id.noClosedToggle),
            view.findViewById(R.id.onlyUsoswebIcon),
            view.findViewById(R.id.onlyUsoswebDescription),
            view.findViewById(R.id.recyclerView)
        )
    }
}
