/*
 * Adds an attendance row for view type 2 and leaves every other type to the base adapter. Each row
 * is bound from its item's argument bundle. A click sends that same bundle to the optional student
 * callback, while the base class gets a handler that ignores bundles.
 */
package attendance.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.UserModel
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent

class AttendanceListAdapter(
        values: ArrayList<GenericListItem>,
        val onStudentClick: ((Bundle) -> Unit)?
) : GenericListAdapter(values, NoOpBundleHandler) {

    class ItemViewHolder(val row: AttendanceItemView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type 2 is an attendance row
        return if (viewType == 2) {
            AttendanceItemView(parent.context).also { applyFullWidthLayout(it) }.run(::ItemViewHolder)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.row.apply {
                val item = items[position]
                val myBundle = (item as GenericListItemContent).arguments
                // Rows are editable only when a click callback was supplied.
                setEditActive(onStudentClick != null)
                // This shadows the adapter position, so the number shown comes from the bundle.
                // getInt gives 0 when the key is absent.
                val position = myBundle.getInt("position")
                val user = (myBundle.getSerializable("student")) as UserModel

                binding.run {
                    number.text = "$position."
                    name.text = user.fullName
                }
                setOnClickListener(ItemClickListener(this@AttendanceListAdapter, myBundle))
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
