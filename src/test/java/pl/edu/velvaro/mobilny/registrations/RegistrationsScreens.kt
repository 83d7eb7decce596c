package pl.edu.velvaro.mobilny.registrations

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.MainActivity
import pl.poznan.ue.mobilny.R

/** Steps of the registrations and meetings screens shared by their tests. */
object RegistrationsScreens {
    /**
     * Opens the drawer's registrations hub as [userId] and taps item [itemId] of its tab [page] (0 Register, 1 Cart;
     * the staff hub has no tabs). The meetings items are switched off in the app's config, which hides them (as it
     * hides the drawer entries): the tap reaches them as the driver reaches a hidden drawer entry.
     */
    fun openHubItem(driver: AppDriver, drawerItem: Int, userId: String, itemId: Int, page: Int = 0): MainActivity {
        val main = driver.open(drawerItem, userId)
        val pager = main.findViewById<ViewPager?>(R.id.view_pager)
        val root = if (pager == null) main.window.decorView else {
            pager.currentItem = page
            driver.settle(300) { false }
            pager.getChildAt(page)
        }
        root.findViewById<View>(itemId).performClick()
        return main
    }

    /** Taps the row (the nearest view with a click listener) that shows a text starting with [label]. */
    fun tapRow(activity: Activity, label: String) {
        var view: View? = findText(activity.window.decorView, label) ?: throw AssertionError("no \"$label\" on screen")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: throw AssertionError("\"$label\" can't be tapped")).performClick()
    }

    /** Taps the view [id] in the row that shows a text starting with [label]. */
    fun tapIn(activity: Activity, label: String, id: Int) {
        var view: View? = findText(activity.window.decorView, label) ?: throw AssertionError("no \"$label\" on screen")
        while (view != null && view.findViewById<View>(id) == null) view = view.parent as? View
        val button = view?.findViewById<View>(id) ?: throw AssertionError("no such button by \"$label\"")
        if (!button.isShown) throw AssertionError("the button by \"$label\" is hidden")
        button.performClick()
    }

    /** Waits until the main screen shows [text], and returns the screen. */
    fun await(driver: AppDriver, main: MainActivity, text: String): String {
        driver.settle(10_000) { driver.screen(main).contains(text) }
        return driver.screen(main)
    }

    /**
     * Waits until a text containing [text] is in the main screen's views, shown or not yet (a snackbar over a list
     * that reloads at once is hidden while the list loads).
     */
    fun awaitAnywhere(driver: AppDriver, main: MainActivity, text: String): Boolean =
        driver.settle(20_000) { anyText(main.window.decorView, text) }

    private fun anyText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString().contains(text)
        is ViewGroup -> (0 until view.childCount).any { anyText(view.getChildAt(it), text) }
        else -> false
    }

    private fun findText(view: View, label: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString().startsWith(label) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), label) }
        else -> null
    }
}
