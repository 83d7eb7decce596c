/*
 * Gives the groups, attendance and mail tests their user actions and waits. shown and waitText
 * poll through settle with a 20-second limit. If the limit runs out, they throw AssertionError
 * with what is on screen, so a failed wait names the fragments or text found. openScreen signs in,
 * opens a drawer item and closes every showing dialog, so later taps reach the screen itself.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.Match
import pl.edu.velvaro.mobilny.findShownText
import pl.edu.velvaro.mobilny.firstView

// Helpers of the groups, attendance and mail tests: a user's taps on rows and dialogs.

/** Taps the first shown view of [root] with the id [id]. */
fun tapId(root: View, id: Int) {
    (firstView(root) { it.id == id } ?: throw AssertionError("no view ${root.resources.getResourceEntryName(id)} shown")).performClick()
}

/** The dialog on top. */
fun topDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull(Dialog::isShowing)

/** Presses the button [which] (positive by default) of the alert dialog on top. */
fun pressDialog(which: Int = DialogInterface.BUTTON_POSITIVE) {
    // The AppCompat and the platform AlertDialog are unrelated classes, so each needs its own
    // branch to reach getButton. Any other dialog, or none, fails the test.
    when (val dialog = topDialog()) {
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
        is android.app.AlertDialog -> dialog.getButton(which).performClick()
        else -> throw AssertionError("no alert dialog shown: $dialog")
    }
}

/** Waits until the main screen shows a resumed [T] whose [ready] holds, and returns it. */
inline fun <reified T : Fragment> AppDriver.shown(activity: FragmentActivity, crossinline ready: (T) -> Boolean = { true }): T {
    // runCatching covers current failing before any fragment is shown. A fragment counts only when
    // it is resumed, its view exists and ready holds.
    settle(20_000) { (runCatching { current(activity) }.getOrNull() as? T)?.let { it.isResumed && it.view != null && ready(it) } == true }
    // If the wait timed out, the cast gives null and the error lists the fragments present.
    return current(activity) as? T
        ?: throw AssertionError("shown: ${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }}, not ${T::class.simpleName}")
}

/** Signs in as [userId] and opens the drawer's [itemId], with the dialogs of the first start (what's new) closed. */
fun AppDriver.openScreen(itemId: Int, userId: String? = null): pl.edu.velvaro.mobilny.MainActivity {
    val main = open(itemId, userId)
    // Dismisses every showing dialog, not only the top one, since the first start can stack
    // several.
    ShadowDialog.getShownDialogs().filter(Dialog::isShowing).forEach(Dialog::dismiss)
    // Gives the dismissals half a second to finish.
    settle(500) { false }
    return main
}

/** Waits until [fragment] shows a text holding [text], and returns all its text. */
fun AppDriver.waitText(fragment: Fragment, text: String): String {
    // Matches any shown text that contains text. A fragment with no view never matches.
    val shown = settle(20_000) { fragment.view?.let { findShownText(it, text, Match.CONTAINS) } != null }
    // The screen is read whether or not the text appeared, so a failure can include it.
    val screen = screen(fragment)
    if (!shown) throw AssertionError("no \"$text\" in\n$screen")
    return screen
}
