// Stand-in of androidx.paging:paging-runtime 3.x (not served by the registry): the members the app calls, built on paging-common's PagingDataPresenter; the rows are redrawn whenever the presented pages change.
package androidx.paging

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    @Suppress("UNUSED_PARAMETER") diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {
    private val presenter = object : PagingDataPresenter<T>(Dispatchers.Main) {
        @SuppressLint("NotifyDataSetChanged")
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            // Every change redraws all rows and the diffCallback goes unused, unlike the library,
            // which diffs items with it and sends item-level insert, remove and change
            // notifications.
            notifyDataSetChanged()
        }
    }

    val loadStateFlow: Flow<CombinedLoadStates> = presenter.loadStateFlow.filterNotNull()

    suspend fun submitData(pagingData: PagingData<T>) = presenter.collectFrom(pagingData)

    fun submitData(lifecycle: Lifecycle, pagingData: PagingData<T>) {
        lifecycle.coroutineScope.launch { presenter.collectFrom(pagingData) }
    }

    /** Also tells the pager which item was shown, so it loads the next page in time. */
    protected fun getItem(position: Int): T? = presenter.get(position)

    override fun getItemCount(): Int = presenter.size

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) = presenter.addLoadStateListener(listener)

    fun retry() = presenter.retry()

    fun refresh() = presenter.refresh()
}
