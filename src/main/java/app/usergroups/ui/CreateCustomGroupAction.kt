/*
 * Sends the model's selections to createCustomGroup under the given name. On success it clears the
 * group list cache, confirms with a snackbar and opens a new AddUserGroupFragment for the returned
 * group id. An ApiException becomes a snackbar message; any other failure is rethrown.
 */
package app.usergroups.ui

import androidx.core.os.bundleOf
import app.base.obtainViewModelWithoutArgs
import app.util.UiUtils
import util.getLangString
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListViewModel
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.createCustomGroup
import pl.poznan.ue.mobilny.R
import umail.model.AddUserGroupModel

class CreateCustomGroupAction(
    private val state: AddUserGroupModel,
    private val groupName: String,
    private val fragment: AddUserGroupFragment,
) {
  suspend operator fun invoke() {
    runCatching {
      createCustomGroup(
          groupName,
          (state.selectedPrimaryGroups.toList() + state.selectedExamGroups),
          state.selectedCustomGroups.toList(),
          state.selectedUserModels.keys.toList(),
          state.selectedEmails.toList(),
      )
    }
        .onSuccess {
          val viewModel = obtainViewModelWithoutArgs(fragment, GroupsUserListViewModel::class)
          // The cache is cleared only after success, so a failed call leaves it as it was.
          viewModel.invalidateCache()
          UiUtils.showSnackbar(
              fragment.binding.root,
              fragment.context.getString(R.string.fragment_group_create_success),
              Snackbar.LENGTH_LONG,
          )
          AddUserGroupFragment().apply {
            arguments = bundleOf("USER_GROUP_ID" to it.customGroupId)
          }.also {
            UiUtils.showFragment(it, fragment.activityFragmentManager, false, false)
          }
        }
        .onFailure { e ->
          // Only API errors are reported to the user
          if (e !is ApiException) {
            throw e
          }
          // Uses the server's generic user message in the current language. A null anywhere in
          // that chain falls back to the fixed failure string.
          val text =
              e.error
                  ?.userMessages
                  ?.genericMessage
                  ?.getLangString()
                  ?: fragment.context.getString(R.string.fragment_group_create_failure)
          UiUtils.showSnackbar(fragment.binding.root, text, Snackbar.LENGTH_SHORT)
        }
  }
}
