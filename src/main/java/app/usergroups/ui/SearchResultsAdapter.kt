/*
 * Paging adapter that shows search results as cards: loading items get a no-elements view showing
 * emptyText, employees an EmployeeCardView, students a LecturerCardView. getItemViewType maps each
 * item class to 0, 1 or 2, onCreateViewHolder builds the holder for that number, and
 * onBindViewHolder fills it and routes clicks to onItemSelected. The three methods must keep the
 * same numbering, and any other item type throws.
 */
package app.usergroups.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.search.EmployeeSearchResult
import app.search.LoadingSearchItem
import app.listing.GenericListAdapter.NoItemsViewHolder
import app.search.SearchResultsAdapter.EmployeeViewHolder
import app.search.SearchResultsAdapter.SearchResultDiffCallback
import app.search.SearchResultsAdapter.StudentViewHolder
import app.search.SearchResult
import app.search.StudentSearchResult
import app.views.BaseNoElementsView
import androidx.paging.PagingDataAdapter
import search.EmployeeCardView
import search.LecturerCardView

class SearchResultsAdapter(
    val emptyText: String,
    val onItemSelected: (SearchResult<*>) -> Unit
) : PagingDataAdapter<SearchResult<*>, RecyclerView.ViewHolder>(SearchResultDiffCallback) {

    /**
     * A null item from getItem also falls to the else branch and throws.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is LoadingSearchItem -> 0
        is EmployeeSearchResult -> 1
        is StudentSearchResult -> 2
        else -> throw Exception("Invalid item type: ${getItem(position)}")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Dispatch is on holder type, not item type, so the casts below rely on getItemViewType
        // having chosen this holder for the same item.
        when (holder) {
            is NoItemsViewHolder -> holder.view.setTerm(emptyText)
            is EmployeeViewHolder -> {
                val employeeSearchResult = item as EmployeeSearchResult
                holder.view.bind(employeeSearchResult, null, true)
                holder.view.setOnClickListener { onItemSelected(item) }
            }
            is StudentViewHolder -> {
                val studentSearchResult = item as StudentSearchResult
                holder.view.bind(studentSearchResult, null, true)
                holder.view.setOnClickListener { onItemSelected(item) }
            }
            else -> throw Exception("Invalid bind item type")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            0 -> NoItemsViewHolder(BaseNoElementsView(parent.context))
            1 -> EmployeeViewHolder(EmployeeCardView(parent.context))
            2 -> StudentViewHolder(LecturerCardView(parent.context))
            else -> throw Exception("Invalid create item type")
        }
        // Full width and content height, so each card spans its list row.
        viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return viewHolder
    }
}
