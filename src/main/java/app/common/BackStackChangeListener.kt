/*
 * On every back-stack change, re-expands the activity's app bar with animation and finishes the
 * activity once no entries remain.
 */
package app.common

import androidx.fragment.app.FragmentManager

import pl.edu.velvaro.mobilny.MainActivity

class BackStackChangeListener(@JvmField val activity: MainActivity) : FragmentManager.OnBackStackChangedListener {

  override fun onBackStackChanged() {
    val layout = activity.appBarLayout!!
    layout.setExpanded(true, true)
    if (activity.supportFragmentManager.backStackEntryCount == 0) {
      activity.finish()
    }
  }
}
