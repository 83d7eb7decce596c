/*
 * Gives the mail-group editor typed access to its name field, four tab labels, add-user button,
 * list and save button; inflate creates the layout and bind resolves each child once.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_add_user_group.xml: the editor of a custom mail group.
 */
class AddUserGroupFragmentBinding(
    val root: LinearLayout,
    val groupName: TextInputLayout,
    val tabUsers: TextView,
    val tabCourseGroups: TextView,
    val tabExamGroups: TextView,
    val tabCustomGroups: TextView,
    val addUserButton: Button,
    val recyclerView: RecyclerView,
    val saveButton: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AddUserGroupFragmentBinding {
            // The parent is still passed while attachToParent is false, so the root gets layout
            // params from it, yet the call returns the root rather than the parent.
            val root = inflater.inflate(R.layout.fragment_add_user_group, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * groupName is a TextInputLayout, so the typed name is read through its editText.
         */
        @JvmStatic
        fun bind(view: View) = AddUserGroupFragmentBinding(
            view as LinearLayout,
            view.findViewById(R.id.groupName),
            view.findViewById(R.id.tabUsers),
            view.findViewById(R.id.tabCourseGroups),
            view.findViewById(R.id.tabExamGroups),
            view.findViewById(R.id.tabCustomGroups),
            view.findViewById(R.id.addUserButton),
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.saveButton)
        )
    }
}
