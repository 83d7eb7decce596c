/*
 * Saves the selection held in an AddUserGroupModel as the new content of an existing custom group
 * through the API, then reports the result in the fragment. An ApiException leads to an error
 * snackbar and nothing else. On success, the group list view model's cache is invalidated, a
 * success snackbar is shown and the fragment is popped off the back stack.
 */
package app.usergroups.ui

import app.base.obtainViewModelWithoutArgs
import app.util.UiUtils
import util.getLangString
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListViewModel
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.updateCustomGroup
import pl.poznan.ue.mobilny.R
import umail.model.AddUserGroupModel

class UpdateCustomGroupCoroutine(
        private val state: AddUserGroupModel,
        private val groupId: String,
        private val groupName: String,
        private val fragment: AddUserGroupFragment) {
    suspend operator fun invoke() {
        val result = try {
            val users = state.selectedUserModels.keys.toList()
            val customGroups = state.selectedCustomGroups.toList()
            // Exam groups are sent together with primary groups in one list, since the update call
            // takes no separate argument for them.
            val primaryGroups = state.selectedPrimaryGroups.toList() + state.selectedExamGroups
            val groups = primaryGroups
            val emails = state.selectedEmails.toList()
            updateCustomGroup(
                    groupId, groupName, groups, customGroups, users, emails)

            true
        } catch (e: ApiException) {
            // The API's own user message is preferred. The local failure string is used only when
            // the error carries none.
            val genericMessage = e.error?.userMessages?.genericMessage
            UiUtils.showSnackbar(fragment.binding.root,
                    genericMessage?.getLangString() ?:
                    fragment.requireContext().getString(R.string.fragment_group_update_failure),
                    Snackbar.LENGTH_SHORT)
            false
        }
        if (result) {
            // The cache is invalidated before the fragment is left, so the list view model does
            // not keep stale group data.
            obtainViewModelWithoutArgs(fragment, GroupsUserListViewModel::class).invalidateCache()
            UiUtils.showSnackbar(fragment.binding.root,
                    fragment.requireContext().getString(R.string.fragment_group_update_success),
                    Snackbar.LENGTH_LONG)
            UiUtils.popBackStackSafely(fragment)
        }
    }
}
