/*
 * Shared steps for the registrations and meetings tests, all working on the main activity's views.
 * openHubItem opens a drawer section and clicks one item, either inside a tab of the section's
 * ViewPager or anywhere in the window when the section has no pager. tapIn finds a row by its text
 * and clicks a button in that row. await and awaitAnywhere wait for text; awaitAnywhere also
 * searches views that are not shown.
 */
package pl.edu.velvaro.mobilny.registrations

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.Match
import pl.edu.velvaro.mobilny.findShownText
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
        // The nullable type lets a hub without a ViewPager yield null, and the whole window is
        // then searched instead.
        val pager = main.findViewById<ViewPager?>(R.id.view_pager)
        val root = if (pager == null) main.window.decorView else {
            // Switching to the page and waiting lets its views lay out before getChildAt(page)
            // takes the pager's child at that index as the tab's view.
            pager.currentItem = page
            driver.settle(300) { false }
            pager.getChildAt(page)
        }
        // findViewById finds views regardless of visibility, and performClick does not check it
        // either, which is how a hidden item gets clicked.
        root.findViewById<View>(itemId).performClick()
        return main
    }

    /** Taps the view [id] in the row that shows a text starting with [label]. */
    fun tapIn(activity: Activity, label: String, id: Int) {
        // From the label's view, climb through the parents until one contains a view with id, so
        // the button found is the nearest one, in the label's own row.
        var view: View? = findShownText(activity.window.decorView, label, Match.PREFIX) ?: throw AssertionError("no \"$label\" on screen")
        while (view != null && view.findViewById<View>(id) == null) view = view.parent as? View
        val button = view?.findViewById<View>(id) ?: throw AssertionError("no such button by \"$label\"")
        // Unlike openHubItem, a hidden button fails the test here.
        if (!button.isShown) throw AssertionError("the button by \"$label\" is hidden")
        button.performClick()
    }

    /** Waits until the main screen shows [text], and returns the screen. */
    fun await(driver: AppDriver, main: MainActivity, text: String): String {
        // The screen is read again after the wait, so a timeout still returns the current text for
        // the caller's assert to report.
        driver.settle(10_000) { driver.screen(main).contains(text) }
        return driver.screen(main)
    }

    /**
     * Waits until a text containing [text] is in the main screen's views, shown or not yet (a snackbar over a list
     * that reloads at once is hidden while the list loads).
     */
    fun awaitAnywhere(driver: AppDriver, main: MainActivity, text: String): Boolean =
        driver.settle(20_000) { findShownText(main.window.decorView, text, Match.CONTAINS, shownOnly = false) != null }
}
