/*
 * Routes clicks from three kinds of views through one listener: the kind number picks a branch,
 * and each branch casts target to the class it expects, so kind and target must be paired when the
 * listener is made. Kind 0 counts taps on the splash screen, kind 1 toggles an expandable card,
 * and any other kind hands a course cart item's details to that view's pin handler.
 */
package app.common

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.preference.PreferenceManager
import androidx.core.os.bundleOf
import app.courses.registration.CourseCartItemView
import app.tests.ui.EmployeePointsEditView
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.SplashActivity
import pl.poznan.ue.mobilny.R

// Click listener shared by several views; kind selects which handler runs for target.
class ClickDispatcher(private val target: KeyEvent.Callback, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The third tap toggles the alternative theme and restarts the splash screen
                val activity = target as SplashActivity
                activity.retryCount += 1
                // Uses == rather than >=, so only the third tap acts; taps four and onward pass
                // without flipping the setting again.
                if (activity.retryCount == 3) {
                    val store = PreferenceManager.getDefaultSharedPreferences(activity)
                    val enabled = store.getBoolean("alt_theme", false)
                    val editor = store.edit()
                    editor.putBoolean("alt_theme", !enabled)
                    editor.apply()
                    val restart = Intent(activity, SplashActivity::class.java)
                    restart.addFlags(268435456)
                    activity.startActivity(restart)
                    activity.finish()
                }
            }
            1 -> {
                val view = target as EmployeePointsEditView
                view.collectState()
                val container = view.extendedContainer
                val button = view.expandButton
                // Visibility GONE decides the direction, and the expanded flag is then set to
                // match what is shown.
                if (container.visibility == View.GONE) {
                    ViewAnimUtils.expandView(container, view.cardContainer)
                    button.contentDescription = view.context.getString(R.string.accessibility_hide)
                    view.currentState.expanded = true
                } else {
                    ViewAnimUtils.collapseView(container)
                    button.contentDescription = view.context.getString(R.string.accessibility_expand)
                    view.currentState.expanded = false
                }
                // The button turns on both paths, so its angle alternates with each click.
                ViewAnimUtils.rotate180(button)
            }
            else -> {
                val view = target as CourseCartItemView
                // The details go into a bundle under a fixed key, which the handler must read back
                // by that same key.
                view.onPinClickHandler.invoke(bundleOf("CART_ITEM_COURSE_REGISTRATION" to view.details))
            }
        }
    }
}
