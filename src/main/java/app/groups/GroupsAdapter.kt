/*
 * Adds a student-group row to the generic list adapter. View type 2 builds a GroupListItemView
 * wired to the edit and delete callbacks. Binding reads that row's StudentGroup from the item's
 * arguments. Every other view type and holder falls through to GenericListAdapter.
 */
package app.groups

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import groups.StudentGroup
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import ui.actions.GroupListItemView

/**
 * The base adapter gets a no-op bundle handler, and each group row receives onGroupEdit and
 * onGroupDelete unchanged.
 */
class GroupsAdapter(
    values: List<GenericListItem>,
    private val onGroupEdit: (String) -> Unit,
    private val onGroupDelete: (String) -> Unit
) : GenericListAdapter(values, IgnoreBundleFunction) {

    class GroupViewHolder(val view: GroupListItemView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        /**
         * Only view type 2 builds a group row, so items shown with that type must satisfy the cast
         * in onBindViewHolder.
         */
        2 -> parent.context.let {
            GroupViewHolder(GroupListItemView(it).apply {
                layoutParams = createFullWidthLayoutParams()
                onGroupEditListener = onGroupEdit
                onGroupRemoveListener = onGroupDelete
                // Animate layout changes of the item view
                TransitionManager.beginDelayedTransition(
                    this,
                    TransitionSet().apply {
                        // Layout changes in the row animate its bounds over 500 ms with
                        // fast-out-slow-in easing.
                        addTransition(ChangeBounds())
                        setDuration(500L)
                        setInterpolator(FastOutSlowInInterpolator())
                    }
                )
            })
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    /**
     * A group row expects its item to be a GenericListItemContent whose arguments hold a
     * StudentGroup under "USER_GROUP". Any other item throws a ClassCastException at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupViewHolder -> holder.view.setInfoAboutGroup((items[position] as GenericListItemContent)
                .arguments
                .getSerializable("USER_GROUP") as StudentGroup)
            else -> super.onBindViewHolder(holder, position)
        }
    }
}
