/*
 * Handles one selector entry, holding the entry's index, its item pair and its text view.
 */
package ui.dropdown.listeners

import android.view.View
import android.widget.TextView
import pl.edu.velvaro.mobilny.base.components.SelectorView

class SelectorItemClickListener(
        private val selectorView: SelectorView,
        private val index: Int,
        private val item: Pair<Any, (Int, TextView) -> Unit>,
        private val view: TextView
) : View.OnClickListener {

    override fun onClick(v: View) {
        val nonInitialIndex = index
        // The selection is updated before the item's callback runs, so the callback sees the new
        // choice already applied.
        selectorView.selectItem(nonInitialIndex)
        item.second(nonInitialIndex, view)
    }
}
