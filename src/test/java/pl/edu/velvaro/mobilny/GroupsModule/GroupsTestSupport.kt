package pl.edu.velvaro.mobilny.GroupsModule

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.AppDriver

// Helpers of the groups, attendance and mail tests: a user's taps on rows and dialogs.

/** The shown text view of [root] whose text is [label] (or holds it, when not [exact]), or null. */
fun findShownText(root: View, label: String, exact: Boolean = true): TextView? = when {
    !root.isShown -> null
    root is TextView && (root.text.toString() == label || !exact && root.text.contains(label)) -> root
    root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findShownText(root.getChildAt(it), label, exact) }
    else -> null
}

/** Taps what holds the shown text [label] in [root]: the text itself or the row around it that takes clicks. */
fun tapText(root: View, label: String) {
    var view: View? = findShownText(root, label) ?: throw AssertionError("no \"$label\" shown")
    while (view != null && !view.isClickable) view = view.parent as? View
    (view ?: throw AssertionError("nothing takes a tap on \"$label\"")).performClick()
}

/** Taps the first shown view of [root] with the id [id]. */
fun tapId(root: View, id: Int) {
    fun find(view: View): View? = when {
        !view.isShown -> null
        view.id == id -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    (find(root) ?: throw AssertionError("no view ${root.resources.getResourceEntryName(id)} shown")).performClick()
}

/** The dialog on top. */
fun topDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull(Dialog::isShowing)

/** Presses the button [which] (positive by default) of the alert dialog on top. */
fun pressDialog(which: Int = DialogInterface.BUTTON_POSITIVE) {
    when (val dialog = topDialog()) {
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
        is android.app.AlertDialog -> dialog.getButton(which).performClick()
        else -> throw AssertionError("no alert dialog shown: $dialog")
    }
}

/** Waits until the main screen shows a resumed [T] whose [ready] holds, and returns it. */
inline fun <reified T : Fragment> AppDriver.shown(activity: FragmentActivity, crossinline ready: (T) -> Boolean = { true }): T {
    settle(20_000) { (runCatching { current(activity) }.getOrNull() as? T)?.let { it.isResumed && it.view != null && ready(it) } == true }
    return current(activity) as? T
        ?: throw AssertionError("shown: ${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }}, not ${T::class.simpleName}")
}

/** Signs in as [userId] and opens the drawer's [itemId], with the dialogs of the first start (what's new) closed. */
fun AppDriver.openScreen(itemId: Int, userId: String? = null): pl.edu.velvaro.mobilny.MainActivity {
    val main = open(itemId, userId)
    ShadowDialog.getShownDialogs().filter(Dialog::isShowing).forEach(Dialog::dismiss)
    settle(500) { false }
    return main
}

/** Waits until [fragment] shows a text holding [text], and returns all its text. */
fun AppDriver.waitText(fragment: Fragment, text: String): String {
    val shown = settle(20_000) { fragment.view?.let { findShownText(it, text, exact = false) } != null }
    val screen = screen(fragment)
    if (!shown) throw AssertionError("no \"$text\" in\n$screen")
    return screen
}
