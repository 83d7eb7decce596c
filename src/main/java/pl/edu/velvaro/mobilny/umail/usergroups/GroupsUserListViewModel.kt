package pl.edu.velvaro.mobilny.umail.usergroups

import android.os.Bundle
import groups.StudentGroup
import groups.GroupsUserListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getCustomUserGroups

class GroupsUserListViewModel(arguments: Bundle) : UsosViewModel<GroupsUserListModel>(arguments) {
    /**
     * Sorted by name here; the fragment sorts again with GroupOrderComparator, by name too.
     */
    override suspend fun loadModel(): GroupsUserListModel {
        val groups = getCustomUserGroups()
            .sortedBy { it.name }
            .map {
                StudentGroup(it.id, it.name)
            }
        return GroupsUserListModel(groups)
    }
}
