/*
 * Pushes each paging load-state update to the footer adapter, then shows a short snackbar in the
 * fragment's root view when loading the next page has failed. Because the class is itself a
 * (CombinedLoadStates) -> Unit, an instance can be passed directly as a load-state listener.
 */
package app.usergroups.ui

import app.search.SearchLoadStateAdapter
import app.util.UiUtils
import com.google.android.material.snackbar.Snackbar
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment
import pl.poznan.ue.mobilny.R

class LoadStateHandler(private val adapter: SearchLoadStateAdapter, private val fragment: AddUserToGroupDialogFragment) : (CombinedLoadStates) -> Unit {
    override fun invoke(loadState: CombinedLoadStates) {
        updateProgress(loadState)

        handleErrorCall(loadState)
    }

    // Shows the append state, or the refresh state while only the refresh is loading
    private fun updateProgress(loadState: CombinedLoadStates) {
        // For example, on the first load refresh is Loading and append is NotLoading, so the
        // adapter shows Loading. Once refresh settles, the adapter shows the append state again.
        adapter.loadState = (if(loadState.append !is LoadState.Loading &&
            loadState.refresh is LoadState.Loading)
            loadState.refresh
        else
            loadState.append
        )
    }

    private fun handleErrorCall(loadState: CombinedLoadStates) {
        // Only append errors raise the snackbar. A refresh error is neither shown here nor passed
        // to the adapter, since refresh is forwarded only while it is loading.
        if (loadState.append is LoadState.Error) {
            UiUtils.showSnackbarResource(
                fragment.binding.root,
                R.string.message_response_error,
                Snackbar.LENGTH_SHORT
            )
        }
    }
}
