/*
 * When the search view closes, this listener hides the keyboard and triggers the activity's back
 * navigation. It returns true so the search view skips its own default clearing and collapsing.
 */
package app.search

import android.widget.SearchView

import app.util.UiUtils

import pl.edu.velvaro.mobilny.search.SearchFragment

class SearchCloseListener(
    private val fragment: SearchFragment
) : SearchView.OnCloseListener {
    override fun onClose(): Boolean {
        UiUtils.hideKeyboard(fragment.wrapperBinding.root)
        fragment.activity?.onBackPressed()
        return true
    }
}
