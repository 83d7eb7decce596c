/*
 * Writes each edit into the current model's currentGroupName; the other two callbacks do nothing.
 */
package app.usergroups.ui

import android.text.Editable
import android.text.TextWatcher
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment

class SearchQueryWatcher(
    private val fragment: AddUserGroupFragment,
) : TextWatcher {

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
  }

  override fun afterTextChanged(s: Editable?) {
    // Nothing is stored while no model is loaded. A null Editable sets the name to null.
    fragment.viewModel.mutableModel.value?.currentGroupName = s?.toString()
  }
}
