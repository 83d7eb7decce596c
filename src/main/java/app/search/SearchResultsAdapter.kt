/*
 * Paging adapter that turns a mixed list of search results into rows. getItemViewType maps each
 * result class to a number, onCreateViewHolder builds the custom view for that number, and
 * onBindViewHolder casts the item back to its class to fill the view. The three tables must stay
 * in step, because a type missing from any of them throws. Row clicks use the fragment manager
 * passed in, and header "more" taps are wired to onMoreClick.
 */
package app.search

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.base.ClickListener
import app.pellebex.BarcodeClickListener
import app.util.UiUtils
import app.util.getLangTextOrDefault
import app.views.BaseNoElementsView

import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import pl.poznan.ue.mobilny.R

import search.CategoryItemView
import search.CourseClickListener
import search.CourseItemView
import search.EmployeeCardView
import search.LecturerCardView
import search.UnitItemView

class SearchResultsAdapter(
    private val emptyText: String,
    private val fragmentManager: FragmentManager,
    private val onMoreClick: (SearchFilterType) -> Unit
) : PagingDataAdapter<SearchResult<*>, RecyclerView.ViewHolder>(
    SearchResultDiffCallback
) {

    /**
     * getItem returns null for a placeholder that has not loaded yet. Null matches no branch and
     * throws, as does any other SearchResult subtype. For example, a CoursesSearchResult gets code
     * 4.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is LoadingSearchItem -> 0
        is HeaderSearchResult -> 1
        is StudentSearchResult -> 2
        is EmployeeSearchResult -> 3
        is CoursesSearchResult -> 4
        is UnitSearchResult -> 5
        else -> throw Exception("Invalid item type")
    }

    /**
     * These numbers must mirror getItemViewType; code 4, for example, becomes a CourseItemView
     * inside a CourseViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            0 -> EmptyViewHolder(BaseNoElementsView(parent.context))
            1 -> HeaderViewHolder(CategoryItemView(parent.context))
            2 -> StudentViewHolder(LecturerCardView(parent.context))
            3 -> EmployeeViewHolder(EmployeeCardView(parent.context))
            4 -> CourseViewHolder(CourseItemView(parent.context))
            5 -> UnitViewHolder(UnitItemView(parent.context))
            else -> throw Exception("Invalid create item type")
        }
        // The views are built in code without a parent, so they get layout params that fill the
        // list's width and size their height to the content.
        viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Dispatch is by holder class, so each cast depends on getItemViewType having given this
        // item the matching code. Student and employee cards bind through their own view's bind
        // method.
        when (holder) {
            is StudentViewHolder ->
                holder.view.bind(item as StudentSearchResult, fragmentManager, false)
            is EmployeeViewHolder ->
                holder.view.bind(item as EmployeeSearchResult, fragmentManager, false)
            is EmptyViewHolder -> holder.bind()
            is HeaderViewHolder -> holder.bind(item as HeaderSearchResult)
            is CourseViewHolder -> holder.bind(item as CoursesSearchResult)
            is UnitViewHolder -> holder.bind(item as UnitSearchResult)
            else -> throw Exception("Invalid bind item type")
        }
    }

    /**
     * Inner so it can read the adapter's emptyText; LoadingSearchItem rows use this holder.
     */
    inner class EmptyViewHolder(val view: BaseNoElementsView) :
        RecyclerView.ViewHolder(view) {
        fun bind() {
            view.setTerm(emptyText)
        }
    }

    inner class HeaderViewHolder(val view: CategoryItemView) :
        RecyclerView.ViewHolder(view) {
        fun bind(header: HeaderSearchResult) {
            // ALL_USERS and SEARCH_ALL have no title, so the category text is set to null and
            // shows as empty.
            view.textViewCategory.text = when (header.referencedFilterType) {
                SearchFilterType.STUDENTS -> view.context.getString(R.string.fragment_search_students)
                SearchFilterType.EMPLOYEES -> view.context.getString(R.string.fragment_search_employees)
                SearchFilterType.COURSES -> view.context.getString(R.string.fragment_search_courses)
                SearchFilterType.UNITS -> view.context.getString(R.string.fragment_search_units)
                else -> null
            }
            // The listener is rebuilt on every bind, so a recycled header row refers to the header
            // it shows now.
            view.textViewMoreText.setOnClickListener(BarcodeClickListener(2, onMoreClick, header))
        }
    }

    class StudentViewHolder(val view: LecturerCardView) : RecyclerView.ViewHolder(view)

    class EmployeeViewHolder(val view: EmployeeCardView) : RecyclerView.ViewHolder(view)

    inner class UnitViewHolder(val view: UnitItemView) : RecyclerView.ViewHolder(view) {
        fun bind(unitItem: UnitSearchResult) {
            val item = unitItem.model
            view.textViewUnitName.text = getLangTextOrDefault(langDict = item.name)
            // A null address becomes empty text, and the next step hides the field for null, empty
            // or whitespace-only addresses.
            val address = item.postalAddress ?: ""
            view.textViewUnitAddress.text = address
            view.textViewUnitAddress.visibility =
                if (!item.postalAddress.isNullOrBlank()) View.VISIBLE else View.GONE

            val imageView = view.circleImageViewUnit
            // Hidden first so a recycled row shows no photo when this unit has none; INVISIBLE
            // keeps the view's space so the layout stays the same.
            imageView.visibility = View.INVISIBLE
            // Only a non-blank URL is loaded. Coil loads it asynchronously with a circle crop, and
            // the view is made visible right away, before the load finishes.
            if ((item.getPhoto50x50() ?: "").isNotBlank()) {
                val imageUrl = item.getPhoto50x50()
                val imageLoader = Coil.imageLoader(imageView.context)
                val imageRequest = ImageRequest.Builder(imageView.context)
                    .data(imageUrl)
                    .target(imageView)
                    .transformations(CircleCropTransformation())
                    .build()
                imageLoader.enqueue(imageRequest)
                imageView.visibility = View.VISIBLE
            }

            // The click handler and clickable background are set again on every bind, which
            // replaces whatever the recycled row held.
            view.setOnClickListener(ClickListener(2, unitItem, fragmentManager))
            UiUtils.setClickableBackground(view, view.context, true)
        }
    }

    inner class CourseViewHolder(val view: CourseItemView) : RecyclerView.ViewHolder(view) {
        fun bind(courseItem: CoursesSearchResult) {
            // The click listener gets the id of the first conducted term, or an empty string when
            // the course has no terms.
            val termId = courseItem.model.termsConducted.firstOrNull()?.id ?: ""
            val item = courseItem.model
            view.textViewCourseName.text = getLangTextOrDefault(langDict = item.name)
            view.textViewCourseId.text = item.id

            view.setOnClickListener(CourseClickListener(courseItem, termId, fragmentManager))
            UiUtils.setClickableBackground(view, view.context, true)
        }
    }

    /**
     * Identity and contents both use equals. Data-class results compare by their properties, which
     * relies on the models' own equals, and LoadingSearchItem equals only itself. So any model
     * change counts as a different item, and DiffUtil applies it as a removal plus an insertion
     * rather than an in-place update.
     */
    object SearchResultDiffCallback : DiffUtil.ItemCallback<SearchResult<*>>() {
        override fun areItemsTheSame(oldItem: SearchResult<*>, newItem: SearchResult<*>) =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: SearchResult<*>, newItem: SearchResult<*>) =
            oldItem == newItem
    }
}
