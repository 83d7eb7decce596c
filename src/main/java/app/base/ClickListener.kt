/*
 * Handles a view click by an integer type code, casting the two stored values to the kinds that
 * code expects. Code 0 is a dialog's positive button, 1 a course list item, 2 opening a unit from
 * search, and any other code a search result in an adapter. A wrong pairing of code and values
 * fails with ClassCastException when the click happens, not when the listener is built.
 */
package app.base

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.core.os.bundleOf
import app.listing.GenericListItemContent
import app.search.SearchResult
import app.search.UnitSearchResult
import app.usergroups.ui.SearchResultsAdapter
import app.util.UiUtils
import pl.edu.velvaro.mobilny.base.UsosDialogFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import registration.CoursesAdapter

class ClickListener(val type: Int, val first: Any, val second: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val fragment = first as UsosDialogFragment<*, *>
                val dialog = second as AlertDialog
                // The dialog closes only when the fragment's handler returns true; otherwise it
                // stays open.
                if (fragment.onPositiveButtonClick()) {
                    dialog.dismiss()
                }
            }
            1 -> {
                val adapter = first as CoursesAdapter
                val item = second as GenericListItemContent
                // Passes the item's arguments, not the item itself, to the adapter callback.
                adapter.onItemClick.invoke(item.arguments)
            }
            2 -> {
                val unit = first as UnitSearchResult
                val fragmentManager = second as FragmentManager
                // Only units with a known id can be opened
                if (!unit.model.id.isNullOrBlank()) {
                    val unitFragment = UnitFragment()
                    unitFragment.arguments = bundleOf("UNIT_ID" to unit.model.id)
                    UiUtils.replaceFragment(unitFragment, fragmentManager)
                }
            }
            else -> {
                // Covers every code other than 0, 1 and 2.
                val adapter = first as SearchResultsAdapter
                val result = second as SearchResult<*>
                adapter.onItemSelected.invoke(result)
            }
        }
    }
}
