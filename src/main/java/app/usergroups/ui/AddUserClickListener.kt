/*
 * On click, shows a new AddUserToGroupDialogFragment carrying the fragment's dialog arguments,
 * through the activity fragment manager, tagged with the dialog's simple class name.
 */
package app.usergroups.ui

import android.view.View
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment

class AddUserClickListener(
  private val fragment: AddUserGroupFragment,
) : View.OnClickListener {
  override fun onClick(v: View) {
    AddUserToGroupDialogFragment().apply {
      arguments = fragment.dialogArguments
    }.show(fragment.activityFragmentManager, AddUserToGroupDialogFragment::class.simpleName)
  }
}
