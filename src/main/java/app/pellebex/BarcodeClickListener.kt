/*
 * Dispatches clicks by action code: 0 shows a CODE_128 barcode dialog for an EidCode, 1 passes a
 * list item's arguments to its adapter's onItemClick, and any other code hands a search result's
 * referencedFilterType to a callback held in target.
 */
package app.pellebex

import android.view.View
import app.listing.GenericListAdapter
import app.listing.GenericListItemContent
import app.search.HeaderSearchResult
import com.google.zxing.BarcodeFormat
import eid.EidCode

// Shared click listener; [action] selects which handler runs on [target] and [data].
class BarcodeClickListener(val action: Int, val target: Any?, val data: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 ->
                (target as CodeItemView).showCodeDialog(
                    (data as EidCode).title, (data as EidCode).displayCode, BarcodeFormat.CODE_128
                )
            1 -> {
                val adapter = target as GenericListAdapter
                val item = data as GenericListItemContent
                adapter.onItemClick.invoke(item.arguments)
            }
            else -> {
                // Function types are erased at runtime, so this cast cannot check the parameter
                // type, hence the suppressed warning.
                @Suppress("UNCHECKED_CAST")
                val onMoreClick = target as (Any?) -> Unit
                val result = data as HeaderSearchResult
                onMoreClick.invoke(result.referencedFilterType)
            }
        }
    }
}
