/*
 * Handles a tapped search result. A student or employee model is added to the dialog's selection,
 * the model is re-set and cached, the filter is cleared, and the dialog is dismissed. Results of
 * any other type are ignored, and the dialog stays open.
 */
package app.usergroups.ui

import app.search.EmployeeSearchResult
import app.search.SearchResult
import app.search.StudentSearchResult
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupViewModel
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import umail.model.AddUserGroupModel

class UserSelectedReference(private val receiver: AddUserToGroupDialogFragment) : (SearchResult<*>) -> Unit {
    override fun invoke(item: SearchResult<*>) {
        val itemReference = if (item is StudentSearchResult)
            item.model
        else if (item is EmployeeSearchResult)
            item.model
        else null

        val reference = itemReference ?: return
        val model = receiver.viewModel
        val data = model.modelLiveData
        (data.value as AddUserGroupModel?)?.apply {
            // A model with a null id is not added, although the model is still re-set and cached.
            // A repeated id replaces the earlier entry.
            reference.id?.let { selectedUserModels.put(it, reference) }
            // Assigning the same instance back notifies LiveData observers of the change made in
            // place.
            data.value = this
            model.cacheModel(this)
        }
        receiver.viewModel.filterText = ""
        receiver.dismiss()
    }
}
