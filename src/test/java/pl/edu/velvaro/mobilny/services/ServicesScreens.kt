package pl.edu.velvaro.mobilny.services

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.usosapi.Feature

/** The texts that [view] shows, unprinted (for waiting on a screen). */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    else -> emptyList()
}

/** The texts of the screen shown in the main screen's container and of the dialogs on top. */
fun AppDriver.shown(activity: FragmentActivity): String =
    (shownTexts(current(activity).requireView()) +
        ShadowDialog.getShownDialogs().filter(Dialog::isShowing).flatMap { shownTexts(it.window!!.decorView) })
        .joinToString("\n")

/** Waits until the main screen's current screen (or a dialog) shows [text]; prints the screen and returns its text. */
fun AppDriver.waitFor(activity: FragmentActivity, text: String, timeoutMs: Long = 15_000): String {
    settle(timeoutMs) { runCatching { shown(activity).contains(text) }.getOrDefault(false) }
    return screen(current(activity)) + "\n" + shown(activity)
}

/** Waits until the screen shown is a [T] and returns it. */
inline fun <reified T : Fragment> AppDriver.waitForScreen(activity: FragmentActivity): T {
    settle { runCatching { current(activity) is T && current(activity).isResumed }.getOrDefault(false) }
    return current(activity) as? T ?: throw AssertionError("${T::class.simpleName} not shown but ${current(activity)}")
}

/**
 * Taps the clickable view around the text [label] in [root] (a row, a card, a button, a tab), as a finger on it
 * would; a button with no text is found by its description, as a screen reader names it.
 */
fun tapAround(root: View, label: String) {
    findView(root) { it.isShown && it.isClickable && it.contentDescription?.toString() == label }?.let { it.performClick(); return }
    val view = findView(root) { it is TextView && it.isShown && it.text.toString().equals(label, ignoreCase = true) }
        ?: findView(root) { it is TextView && it.isShown && it.text.toString().contains(label) }
        ?: throw AssertionError("no \"$label\" on screen")
    var target: View? = view
    while (target != null && !target.hasOnClickListeners() && !target.isClickable) target = target.parent as? View
    (target ?: throw AssertionError("nothing to tap around \"$label\"")).performClick()
}

fun tapAround(activity: Activity, label: String) = tapAround(activity.window.decorView, label)

fun findView(view: View, test: (View) -> Boolean): View? = when {
    test(view) -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findView(view.getChildAt(it), test) }
    else -> null
}

/** Switches [feature] on or off in the app's configuration, as a build with it on or off would have it. */
fun switchFeature(feature: Feature, on: Boolean) =
    Feature::class.java.getDeclaredField("isDisabledInConfig").apply { isAccessible = true }.setBoolean(feature, !on)

/** The store's list [name], for a test to add its items. */
fun AppDriver.list(name: String): ArrayNode = server.data()[name] as ArrayNode

fun AppDriver.json(text: String): ObjectNode =
    com.fasterxml.jackson.databind.ObjectMapper().readTree(text.replace("{base_url}", server.baseUrl())) as ObjectNode
