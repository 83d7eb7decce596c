/*
 * Toggles one list item in its adapter's shared selection when clicked, redraws that row, then
 * reports the item's arguments.
 */
package umail.adapters

import android.view.View
import app.listing.GenericListItemContent

class SelectClickListener(val adapter: SelectableListAdapter, val item: GenericListItemContent, val position: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (adapter.selectable) {
            val selectedItems = adapter.selectedItems
            if (selectedItems.contains(item)) {
                selectedItems.remove(item)
            } else {
                selectedItems.add(item)
            }
            // Rebinds only this row, so its colors and spoken label follow the new selection
            // state.
            adapter.notifyItemRangeChanged(position, 1, null)
            adapter.onItemClick(item.arguments)
        }
    }
}
