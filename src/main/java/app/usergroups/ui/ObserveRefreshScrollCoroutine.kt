/*
 * Collects the group adapter's load-state flow and scrolls the fragment's list to position 0
 * whenever the refresh state changes. RefreshStateSelector filters out changes that leave refresh
 * as it was, such as append progress.
 */
package app.usergroups.ui

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.distinctUntilChangedBy
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment

class ObserveRefreshScrollCoroutine(private val fragment: AddUserToGroupDialogFragment) {
    suspend operator fun invoke() {
        fragment.groupSelectAdapter.loadStateFlow
            .distinctUntilChangedBy(RefreshStateSelector)
            .collect {
                // On refresh, scroll to top of list
                fragment.binding.recyclerView.scrollToPosition(0)
            }
    }

    object RefreshStateSelector : (CombinedLoadStates) -> LoadState {
        override fun invoke(loadState: CombinedLoadStates): LoadState {
            // On refresh
            return loadState.refresh
        }
    }
}
