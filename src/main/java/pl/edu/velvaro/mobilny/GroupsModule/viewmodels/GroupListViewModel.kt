/*
 * Fetches the user's groups with getUserGroups and reshapes them into a UserGroupsModel that maps
 * each term to its groups, stamped with the load time.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.os.Bundle
import app.config.LangDictModel
import app.config.TermModel
import groups.GroupData
import groups.UserGroupsModel
import java.util.TreeMap
import app.groups2.ItemValueComparator
import java.util.Date
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getUserGroups

class GroupListViewModel(arguments: Bundle): UsosViewModel<UserGroupsModel>(arguments) {
    override suspend fun loadModel(): UserGroupsModel {
        val result = getUserGroups()

        // TreeMap with ItemValueComparator keeps terms unique and ordered by that comparator, and terms
        // comparing equal overwrite each other.
        val byTerm: MutableMap<TermModel, List<GroupData>> = TreeMap(ItemValueComparator())

        // If either groups or terms is missing, the model is returned with an empty map rather
        // than failing.
        if(result.groups != null && result.terms != null) {
            // Null terms are skipped
            val terms: List<TermModel> = (result.terms ?: listOf())
                .mapNotNull { term -> term?.let { TermModel(it.id, it.name?.let { name -> LangDictModel.fromLangDict(name) }, it.orderKey?.toLong() ?: 0) } }

            // A term with no entry in groups gets an empty list. A missing orderKey has already
            // become 0.
            terms.forEach {
                byTerm[it] = (result.groups?.get(it.id) ?: listOf()).map { GroupData.fromGroup(it) }
            }
        }

        // The timestamp is the current epoch time in milliseconds at load.
        return UserGroupsModel(groupsByTerm = byTerm, Date().time)
    }
}
