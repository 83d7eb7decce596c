/*
 * Callback taking a position and a text view that ignores both and applies the first element of
 * its filter pair to the search fragment.
 */
package app.search

import android.widget.TextView

import pl.edu.velvaro.mobilny.search.SearchFragment

class FilterSelectAction(
    val fragment: SearchFragment,
    val filterPair: Pair<SearchFilterType, Int>
) : (Int, TextView) -> Unit {
    override fun invoke(position: Int, view: TextView) {
        fragment.applyFilter(filterPair.first)
    }
}
