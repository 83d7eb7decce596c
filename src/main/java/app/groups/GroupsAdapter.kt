package app.groups

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import m1.d_2
import m1.n
import m1.o_2
import pl.edu.velvaro.mobilny.GroupsModule.models.UserGroupModel
import app.listing.GenericListAdapter
import pl.edu.velvaro.mobilny.base.adapters.GenericListItem
import pl.edu.velvaro.mobilny.base.adapters.GenericListItemContent
import ui.actions.GroupListItemView
import z0.a_2

class GroupsAdapter(
    values: List<GenericListItem>,
    private val onGroupEdit: (String) -> Unit,
    private val onGroupDelete: (String) -> Unit
) : GenericListAdapter(values, IgnoreBundleFunction) {

    class GroupViewHolder(val view: GroupListItemView) : RecyclerView.ViewHolder(view)

    /**
     * View type 2 builds a group row wired to the edit and remove callbacks; every other view type
     * falls through to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        2 -> parent.context.let {
            GroupViewHolder(GroupListItemView(it).apply {
                layoutParams = createFullWidthLayoutParams()
                onGroupEditListener = onGroupEdit
                onGroupRemoveListener = onGroupDelete
                // Animate layout changes of the item view
                n.a(
                    this,
                    o_2().apply {
                        M(d_2())
                        // The layout transition set up here runs for 500 milliseconds.
                        N(500L)
                        O(a_2())
                    }
                )
            })
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    /**
     * A group row expects its item to be a GenericListItemContent whose arguments hold a
     * UserGroupModel under "USER_GROUP". Any other item throws a ClassCastException at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupViewHolder -> holder.view.infoAboutGroup = (items[position] as GenericListItemContent)
                .arguments
                .getSerializable("USER_GROUP") as UserGroupModel
            else -> super.onBindViewHolder(holder, position)
        }
    }
}
