/*
 * Handles every editor action from the search field by passing the query layout's current text to
 * the fragment, or an empty query when there is no text.
 */
package app.usergroups.ui

import android.view.KeyEvent
import android.widget.TextView
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserToGroupDialogFragment

class SearchEditorActionListener(private val fragment: AddUserToGroupDialogFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val text = fragment.binding.queryLayout.editText?.text?.toString()
        fragment.setQuery(text ?: "")

        // Every action is reported as consumed, whatever its actionId.
        return true
    }
}
