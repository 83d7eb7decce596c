package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import groups.GroupElement
import groups.GroupsUserListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups

class GroupsUserListViewModel(arguments: Bundle) : UsosViewModel<GroupsUserListModel>(arguments) {
    override fun allowsRefresh(): Boolean {
        return true
    }

    /**
     * Sorted by name here, though the fragment re-sorts with GroupOrderComparator, whose order
     * takes precedence on screen.
     */
    override suspend fun loadState(): GroupsUserListModel {
        val groups = getCustomUserGroups()
            .sortedBy { it.name }
            .map {
                GroupElement(it.id, it.name)
            }
        return GroupsUserListModel(groups)
    }
}
