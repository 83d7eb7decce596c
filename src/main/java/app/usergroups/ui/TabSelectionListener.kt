/*
 * A tab callback that ignores the index and TextView it receives. It switches the model to the tab
 * held in its map entry.
 */
package app.usergroups.ui

import android.widget.TextView
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment

class TabSelectionListener(
  private val fragment: AddUserGroupFragment,
  private val entry: Map.Entry<Int, GroupTab>,
) : Function2<Int, TextView, Unit> {
  override fun invoke(index: Int, textView: TextView) {
    fragment.viewModel.let {
      val tab = entry.value
      // Nothing to switch while no model is loaded yet
      val model = it.mutableModel.value ?: return
      val updated = model.copy(selectedTab = tab)
      it.mutableModel.value = updated
      // The same copied model is both published and passed to cacheModel.
      it.cacheModel(updated)
    }
  }
}
