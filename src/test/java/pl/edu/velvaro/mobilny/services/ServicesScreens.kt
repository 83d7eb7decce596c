/*
 * Screen helpers on AppDriver for service tests. shown joins the texts of the current fragment
 * with those of every showing dialog, and waitFor polls it until a text appears. waitForScreen
 * waits for a fragment type. switchFeature flips a private configuration flag by reflection. list
 * and json let a test put items into the server's data.
 */
package pl.edu.velvaro.mobilny.services

import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.shownTexts
import pl.edu.velvaro.mobilny.usosapi.Feature

/** The texts of the screen shown in the main screen's container and of the dialogs on top. */
fun AppDriver.shown(activity: FragmentActivity): String =
    (shownTexts(current(activity).requireView()) +
        ShadowDialog.getShownDialogs().filter(Dialog::isShowing).flatMap { shownTexts(it.window!!.decorView) })
        .joinToString("\n")

/** Waits until the main screen's current screen (or a dialog) shows [text]; prints the screen and returns its text. */
fun AppDriver.waitFor(activity: FragmentActivity, text: String, timeoutMs: Long = 15_000): String {
    // If the fragment has no view yet, requireView throws. runCatching counts that moment as not
    // shown instead of failing the wait.
    settle(timeoutMs) { runCatching { shown(activity).contains(text) }.getOrDefault(false) }
    // The text is returned even when it never appeared, leaving the check to the caller. Dialog
    // texts are included through shown.
    return screen(current(activity)) + "\n" + shown(activity)
}

/** Waits until the screen shown is a [T] and returns it. */
inline fun <reified T : Fragment> AppDriver.waitForScreen(activity: FragmentActivity): T {
    // The fragment must also be resumed, so one that is still being created is not returned.
    settle { runCatching { current(activity) is T && current(activity).isResumed }.getOrDefault(false) }
    // If the screen never became a T, the error names what was shown instead.
    return current(activity) as? T ?: throw AssertionError("${T::class.simpleName} not shown but ${current(activity)}")
}

/** Switches [feature] on or off in the app's configuration, as a build with it on or off would have it. */
fun switchFeature(feature: Feature, on: Boolean) =
    Feature::class.java.getDeclaredField("isDisabledInConfig").apply { isAccessible = true }.setBoolean(feature, !on)

/** The store's list [name], for a test to add its items. */
fun AppDriver.list(name: String): ArrayNode = server.data()[name] as ArrayNode

/**
 * Each "{base_url}" in the text is replaced with the server's base URL before parsing. The cast
 * fails if the text is not a JSON object.
 */
fun AppDriver.json(text: String): ObjectNode =
    com.fasterxml.jackson.databind.ObjectMapper().readTree(text.replace("{base_url}", server.baseUrl())) as ObjectNode
