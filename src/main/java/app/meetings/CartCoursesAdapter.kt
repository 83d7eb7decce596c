/*
 * Shows the course groups inside one cart entry. Each row is built as a full-width CourseItemView,
 * and binding casts the stored item to CartMeetingCourseItem and passes its group data to that
 * view.
 */
package app.meetings

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.EmptyBundleAction
import app.listing.GenericListAdapter
import app.listing.GenericListItem

class CartCoursesAdapter(items: ArrayList<GenericListItem>) :
    GenericListAdapter(
        items, EmptyBundleAction
    ) {
    class CartCourseViewHolder(val item: CourseItemView) : RecyclerView.ViewHolder(item)

    override fun getItemViewType(position: Int): Int {
        /**
         * Every position reports the same type, and onCreateViewHolder ignores the type anyway.
         */
        return 2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return CartCourseViewHolder(
            CourseItemView(parent.context).apply {
                layoutParams = GenericListAdapter.createFullWidthLayoutParams()
            }
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val courseHolder = holder as CartCourseViewHolder
        // Throws ClassCastException if the list holds any other item type.
        val item = items[position] as CartMeetingCourseItem
        val course = item.content
        courseHolder.item.setItemDataView(course)
    }
}
