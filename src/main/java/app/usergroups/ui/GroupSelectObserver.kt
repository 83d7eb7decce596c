package app.usergroups.ui

import paging.GroupSelection
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment

class GroupSelectObserver(
    val fragment: AddUserToGroupDialogFragment
) : (GroupSelection) -> Unit {
    /**
     * Each emitted selection is resubmitted to the dialog's adapter, tied to the fragment's
     * lifecycle.
     */
    override fun invoke(group: GroupSelection) {
        fragment.groupSelectAdapter.submit(fragment.lifecycle, group)
    }
}
