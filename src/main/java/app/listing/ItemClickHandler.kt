/*
 * Forwards a one-line item's arguments bundle to the adapter's item click handler.
 */
package app.listing

import android.view.View

class ItemClickHandler(val adapter: GenericListAdapter, val arg: GenericListItemOnelineContent)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onItemClick(arg.arguments)
    }
}
