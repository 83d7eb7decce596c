/*
 * Forwards each value it receives to the fragment's groupSelectAdapter as PagingData, tied to the
 * fragment lifecycle; any other value type fails the cast.
 */
package app.usergroups.ui

import androidx.paging.PagingData
import app.search.SearchResult
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment

class GroupSelectObserver(
    val fragment: AddUserToGroupDialogFragment
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(group: Any?) {
        fragment.groupSelectAdapter.submitData(fragment.lifecycle, group as PagingData<SearchResult<*>>)
    }
}
