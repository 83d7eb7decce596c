/*
 * Lists the user's custom groups in GroupOrderComparator order, and each row carries its group in
 * a "USER_GROUP" bundle. The adapter gets two callbacks. The first opens AddUserGroupFragment with
 * the element under "USER_GROUP_ID". The second asks for confirmation, calls removeUserGroup,
 * reloads the list and shows a success or error snackbar. The add button's listener is set on each
 * model update.
 */
package pl.edu.velvaro.mobilny.umail.usergroups

import app.changelog.ChangelogActionListener
import app.groups.GroupsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import binding.GroupsUserListFragmentBinding
import groups.GroupsUserListModel
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.removeUserGroup
import pl.poznan.ue.mobilny.R
import app.usergroups.ui.GroupOrderComparator
import app.util.UiUtils
import kotlin.coroutines.cancellation.CancellationException

class GroupsUserListFragment : UsosListFragment<GroupsUserListModel, GroupsUserListViewModel>(GroupsUserListViewModel::class) {
    override val titleRes = R.string.fragment_umail_title
    override val navigationItemId = R.id.nav_usos_mail
    override val noItemsMessageId = R.string.fragment_groups_user_list_no_groups
    override val searchHintId = R.string.fragment_groups_user_find_groups_hint
    /**
     * Reads the lateinit binding, so it throws if used before createMainView has run.
     */
    override val recyclerView: RecyclerView
        get() = binding.recyclerView


    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        // attachToRoot is true, so the inflated layout is added to the container here as well as
        // returned.
        binding = GroupsUserListFragmentBinding.inflate(inflater, container, true)

        recyclerView.layoutManager = LinearLayoutManager(inflater.context)

        return binding.root
    }

    private lateinit var binding: GroupsUserListFragmentBinding

    override fun onModelUpdated(model: GroupsUserListModel) {
        // Runs on every model update, and each call replaces the previous listener rather than
        // adding another.
        binding.btnAddUserGroup.setOnClickListener(ChangelogActionListener(this, 3))
    }

    override fun createAdapter(elements: List<GenericListItem>) = GroupsAdapter(elements,
        { groupElement ->
            UiUtils.showFragmentOrDefault(
                AddUserGroupFragment().apply {
                    arguments = bundleOf(
                        "USER_GROUP_ID" to groupElement,
                    )
                },
                activityFragmentManager
            )
        },
        { groupElement ->
            lifecycleScope.launchWhenCreated {
                val shouldDelete = UiUtils.confirmWithUser(activityFragmentManager, requireContext().getString(R.string.fragment_groups_delete_confirmation))
                // A declined dialog ends the coroutine with nothing removed, reloaded or shown.
                if (!shouldDelete) return@launchWhenCreated
                val result = runCatching{
                    removeUserGroup(groupElement)
                }.onFailure { if (it is CancellationException) throw it }
                // Only the outcome picks the string. Success gives the success text, and any other
                // exception gives the error text.
                val message = if (result.isSuccess){
                    R.string.fragment_groups_delete_success
                } else {
                    R.string.fragment_groups_delete_error
                }

                // The reload runs after both outcomes, before the snackbar is shown.
                this@GroupsUserListFragment.reload()
                UiUtils.showSnackbarResource(binding.root, message, -1)
            }
        })

    /**
     * An empty model gives an empty list. Each group's name fills both of the first two fields,
     * and the third is null.
     */
    override fun createElements(model: GroupsUserListModel): List<GenericListItemContent> {
        return model.groups
            .sortedWith(GroupOrderComparator())
            .map {
                val groupName = it.name
                GenericListItemContent(
                    groupName,
                    groupName,
                    null,
                    arguments = bundleOf("USER_GROUP" to it)
                )
            }
    }

    companion object {

    }
}
