package app.search

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

class LoadStateObserver(
    val adapter: SearchLoadStateAdapter
) : (CombinedLoadStates) -> Unit {
    /**
     * Feeds the footer adapter the state it should render.
     */
    override fun invoke(loadStates: CombinedLoadStates) {
        // A loading state wins; otherwise the refresh state is shown
        val loadState = (loadStates.refresh as? LoadState.Loading)
            ?: (loadStates.append as? LoadState.Loading) ?: loadStates.refresh
        adapter.loadState = loadState
    }
}
