/*
 * Load-state adapter that shows a bare progress bar as the header or footer row. Each holder wraps
 * a ProgressBar created in code, with no layout inflation.
 */
package app.search

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView

class SearchLoadStateAdapter : LoadStateAdapter<SearchLoadStateAdapter.LoadStateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) =
        LoadStateViewHolder(ProgressBar(parent.context))

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        // By default LoadStateAdapter also gives an Error state a row, and that row collapses to
        // nothing here.
        holder.progressBar.visibility =
            if (loadState is LoadState.Loading) View.VISIBLE else View.GONE
    }

    class LoadStateViewHolder(val progressBar: ProgressBar) : RecyclerView.ViewHolder(progressBar)
}
