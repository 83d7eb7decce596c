/*
 * Collapses the menu item's action view when its search view closes, and reports the close as
 * handled.
 */
package app.base

import android.view.MenuItem
import android.widget.SearchView

class SearchCloseListener(val item: MenuItem): SearchView.OnCloseListener {

    override fun onClose(): Boolean {
        item.collapseActionView()

        return true
    }
}
