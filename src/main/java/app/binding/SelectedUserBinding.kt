/*
 * Wraps one inflated row for a chosen recipient. bind casts the view to its LinearLayout root and
 * finds the name label and the delete button, throwing if either id is missing.
 */
package app.binding

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Binding of usosmail_usergroups_selected_user.xml: a chosen person or e-mail address.
 */
class SelectedUserBinding(
    val root: LinearLayout,
    val userName: TextView,
    val deleteButton: ImageButton
) {
    companion object {
        @JvmStatic
        fun bind(view: View) = SelectedUserBinding(
            view as LinearLayout,
            view.findViewById(R.id.userName),
            view.findViewById(R.id.deleteButton)
        )
    }
}
