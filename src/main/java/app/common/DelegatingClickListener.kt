/*
 * Routes a click by integer action, casting target and argument per branch. Action 0 counts taps
 * toward opening the features screen, 1 opens a URL, 2 dismisses a dialog and leaves a survey
 * screen, and any other value hands an email to the contact adapter.
 */
package app.common

import android.app.Dialog
import android.content.Context
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import app.contacts.ContactAdapter
import app.util.UiUtils
import app.util.CalendarIntents

import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.features.FeaturesFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.poznan.ue.mobilny.R

class DelegatingClickListener(
  @JvmField val action: Int,
  @JvmField val target: Any?,
  @JvmField val argument: Any?
) : View.OnClickListener {

  /**
   * This builds action 2 with the fragment as target and the dialog as argument, the order that
   * branch reads them in.
   */
  constructor(dialog: Dialog, fragment: SurveyFragment) : this(2, fragment, dialog)

  override fun onClick(view: View?) {
    when (action) {
      0 -> {
        val activity = target as MainActivity
        val dialog = argument as Dialog
        // The features screen opens on the seventh tap
        if (++activity.aboutClickCount >= 7) {
          // The count is not reset here, so every tap after the seventh also opens the screen,
          // closes the drawer and dismisses the dialog.
          UiUtils.showFragment(FeaturesFragment(), activity.supportFragmentManager)
          (activity.findViewById<View>(R.id.drawer_layout) as DrawerLayout).closeDrawers()
          dialog.dismiss()
        }
      }
      1 -> {
        val url = target as String
        val context = argument as Context
        CalendarIntents.openUrl(context, url)
      }
      2 -> {
        val dialog = argument as Dialog
        val fragment = target as SurveyFragment
        dialog.dismiss()
        UiUtils.popBackStackSafely(fragment)
      }
      else -> {
        val adapter = target as ContactAdapter
        val email = argument as String
        adapter.onEmailClick.invoke(email)
      }
    }
  }
}
