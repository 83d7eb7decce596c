package pl.edu.velvaro.mobilny

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** Whether [text] shows in [activity]'s window or in one of its dialogs, read without printing. */
fun showsText(activity: Activity, text: String): Boolean =
    (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter(Dialog::isShowing).map { it.window!!.decorView })
        .any { hasText(it, text) }

private fun hasText(view: View, text: String): Boolean = when {
    !view.isShown -> false
    view is TextView -> view.text?.toString() == text
    view is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
    else -> false
}

/** The texts shown in [view], read without printing. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the text [text] in [root] as a finger does: the touch goes to the nearest view around it that takes clicks. */
fun tapText(root: View, text: String): Boolean {
    var view: View? = findText(root, text) ?: throw AssertionError("no \"$text\" on screen")
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    return view?.performClick() ?: false
}

private fun findText(view: View, text: String): View? = when {
    view is TextView && view.text?.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}
