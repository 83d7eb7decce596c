/*
 * Holds typed references to the mail groups screen's list and add-group button; inflate builds the
 * layout and bind resolves them.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of groups_user_list_fragment.xml: the user's own mail groups.
 */
class GroupsUserListFragmentBinding(
    val root: LinearLayout,
    val recyclerView: RecyclerView,
    val btnAddUserGroup: Button
) {
    companion object {
        /**
         * Inflating with attachToRoot false returns the layout root rather than the parent, so
         * bind gets the right view; attaching, when asked, happens afterwards.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GroupsUserListFragmentBinding {
            val root = inflater.inflate(R.layout.groups_user_list_fragment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View) = GroupsUserListFragmentBinding(
            view as LinearLayout,
            view.findViewById(R.id.recyclerView),
            view.findViewById(R.id.btnAddUserGroup)
        )
    }
}
