/*
 * Holds typed references to the add-user dialog's views, found once by id so callers skip repeated
 * lookups.
 */
package binding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of usosmail_add_user_dialog.xml: find a person, or type an e-mail address, to add to a group.
 */
class AddUserDialogBinding(
    val root: LinearLayout,
    val queryLayout: TextInputLayout,
    val iconSearch: Button,
    val recyclerView: RecyclerView,
    val emailLayout: TextInputLayout,
    val addButton: Button
) {
    companion object {
        /**
         * The given view must be the layout's LinearLayout root; a missing id makes construction
         * fail at once instead of leaving a null field, since every parameter is non-null.
         */
        @JvmStatic
        fun bind(view: View) = AddUserDialogBinding(
            view as LinearLayout,
            view.findViewById(R.id.queryLayout),
            view.findViewById(R.id.iconSearch),
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.emailLayout),
            view.findViewById(R.id.addButton)
        )
    }
}
