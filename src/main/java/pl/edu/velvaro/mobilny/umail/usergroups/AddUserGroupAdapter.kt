/*
 * Adapts the group editor's rows on top of GenericListAdapter with three extra view types. Type 10
 * is a group tree, 11 a custom-group check box and 12 a chosen user or e-mail. Any other item
 * falls back to the base adapter. Binding writes selections straight into the sets of the shared
 * AddUserGroupModel. Check-box changes only mutate the model. Removing a member also republishes
 * the model so that the screen redraws without that member.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.usergroups.ui.BundleIgnoringLambda
import app.usergroups.ui.CoursePrimaryGroupItem
import app.usergroups.ui.CustomGroupItem
import app.usergroups.ui.ExamGroupsItem
import app.usergroups.ui.GroupNodeView
import app.usergroups.ui.SelectedEmailItem
import app.usergroups.ui.SelectedUserItem
import app.usergroups.ui.SelectedUserView
import umail.model.AddUserGroupModel

/**
 * Rows of the custom group editor: group trees and custom groups with check boxes, and the
 * chosen users and e-mails with a remove button. Every change goes straight into [model].
 */
class AddUserGroupAdapter(
    values: List<GenericListItem>,
    private val fragment: AddUserGroupFragment,
    private val model: AddUserGroupModel
) : GenericListAdapter(values, BundleIgnoringLambda) {
    class NodeViewHolder(val view: GroupNodeView) : RecyclerView.ViewHolder(view)
    class CheckViewHolder(val view: CheckBox) : RecyclerView.ViewHolder(view)
    class SelectedViewHolder(val view: SelectedUserView) : RecyclerView.ViewHolder(view)

    /**
     * These numbers must match the branches of onCreateViewHolder. A mismatch would give an item
     * the wrong holder and fail the cast in binding.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is CoursePrimaryGroupItem, is ExamGroupsItem -> 10
        is CustomGroupItem -> 11
        is SelectedUserItem, is SelectedEmailItem -> 12
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Views are built in code rather than inflated, so full-width layout params are set
        // explicitly.
        10 -> NodeViewHolder(GroupNodeView(parent.context).also { it.layoutParams = createFullWidthLayoutParams() })
        11 -> CheckViewHolder(CheckBox(parent.context).also { it.layoutParams = createFullWidthLayoutParams() })
        12 -> SelectedViewHolder(SelectedUserView(parent.context).also { it.layoutParams = createFullWidthLayoutParams() })
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is CoursePrimaryGroupItem -> (holder as NodeViewHolder).view.bindGroup(item.group, model.selectedPrimaryGroups) { id, checked ->
                if (checked) model.selectedPrimaryGroups.add(id) else model.selectedPrimaryGroups.remove(id)
            }
            is ExamGroupsItem -> (holder as NodeViewHolder).view.bindGroup(item.group, model.selectedExamGroups) { id, checked ->
                if (checked) model.selectedExamGroups.add(id) else model.selectedExamGroups.remove(id)
            }
            is CustomGroupItem -> (holder as CheckViewHolder).view.run {
                // Recycled boxes still hold the previous row's listener. Clearing it first keeps
                // the next isChecked from changing that row's group.
                setOnCheckedChangeListener(null)
                text = item.group.name
                isChecked = item.group.id in model.selectedCustomGroups
                // The listener is attached only after the state is set, so binding itself never
                // changes the selection.
                setOnCheckedChangeListener { _, checked ->
                    if (checked) model.selectedCustomGroups.add(item.group.id) else model.selectedCustomGroups.remove(item.group.id)
                }
            }
            is SelectedUserItem -> (holder as SelectedViewHolder).view.run {
                setUser(item.model)
                // Users are removed by id from the map, e-mails by value from their set.
                setOnDeleteClickListener { remove { model.selectedUserModels.remove(item.model.id) } }
            }
            is SelectedEmailItem -> (holder as SelectedViewHolder).view.run {
                setEmail(item.email)
                setOnDeleteClickListener { remove { model.selectedEmails.remove(item.email) } }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /** Drops a chosen member and shows the model again. */
    private fun remove(block: () -> Unit) {
        block()
        // The same, already changed model instance is assigned again so observers receive it and
        // the list is rebuilt.
        fragment.viewModel.mutableModel.value = model
    }
}
