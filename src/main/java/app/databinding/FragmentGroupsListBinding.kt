/*
 * Inflates the list layout used by list screens and holds its one view.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_groups_list.xml: the list every list screen shows.
 */
class FragmentGroupsListBinding(
    val root: RecyclerView,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentGroupsListBinding {
            val root = inflater.inflate(R.layout.fragment_groups_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = FragmentGroupsListBinding(view as RecyclerView, view as RecyclerView)
    }
}
