/*
 * Helpers for study-area tests. awaitScreen waits for a fragment type showing given texts and then
 * asserts both. addClassToday puts a class into the server's timetable. snackbarText and viewsOf
 * search the view tree.
 */
package pl.edu.velvaro.mobilny.study

import pl.edu.velvaro.mobilny.shownTexts
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import pl.edu.velvaro.mobilny.AppDriver
import pl.poznan.ue.mobilny.R

/** Waits until the main screen shows a fragment of type [T] whose texts hold each of [texts]; returns its texts, printed. */
inline fun <reified T : Fragment> AppDriver.awaitScreen(main: FragmentActivity, vararg texts: String): String {
    // Polls the fragment in R.id.fragment_container until it is a T, has a view and holds every
    // given text. With no texts, the type and the view are enough.
    settle {
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fragment_container)
        fragment is T && fragment.view != null && texts.all { shownTexts(fragment.requireView()).joinToString("\n").contains(it) }
    }
    // settle's result is not checked here; the assertions below report a failure together with the
    // shown text.
    val fragment = current(main)
    assertTrue("${fragment.javaClass.simpleName} instead of ${T::class.simpleName}", fragment is T)
    val shown = screen(fragment)
    // Each missing text is reported with the whole screen, so a failure shows what was there
    // instead.
    for (text in texts) assertTrue("\"$text\" not on:\n$shown", shown.contains(text))
    return shown
}

/** A class of [userId] in the server's timetable, today from 10:00 to 11:30. */
fun AppDriver.addClassToday(userId: String) {
    // Today's date is formatted as yyyy-MM-dd in the default time zone, and the times are appended
    // to it. The English locale keeps the digits ASCII.
    val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(java.util.Date())
    (server.data()["timetable"] as com.fasterxml.jackson.databind.node.ArrayNode).addObject()
        .put("user_id", userId).put("type", "classgroup")
        .put("start_time", "$today 10:00:00").put("end_time", "$today 11:30:00")
        .put("course_id", "11-ALG-101").also { it.putObject("course_name").put("pl", "Algebra liniowa").put("en", "Linear algebra") }
        .also { it.putObject("classtype_name").put("pl", "Wykład").put("en", "Lecture") }
        .put("building_id", "B1").also { it.putObject("building_name").put("pl", "Collegium Testowe").put("en", "Test Hall") }
        .put("room_number", "101").put("unit_id", "7001").put("classtype_id", "WYK").put("group_number", "1")
        .also { it.putArray("lecturer_ids").add("100002") }
}

/** The message of the snackbar shown in [activity], or null. */
fun snackbarText(activity: android.app.Activity): String? = findSnackbar(activity.window.decorView)?.messageView?.text?.toString()

/**
 * A depth-first search in child order that returns the first snackbar layout, or null when there
 * is none.
 */
private fun findSnackbar(view: View): com.google.android.material.snackbar.SnackbarContentLayout? = when (view) {
    is com.google.android.material.snackbar.SnackbarContentLayout -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSnackbar(view.getChildAt(it)) }
    else -> null
}

/** The views of [type] under [view]. */
fun <V : View> viewsOf(view: View, type: Class<V>): List<V> = when {
    // A matching view is returned alone, without searching its children, so views of the same type
    // nested inside a match are not listed.
    type.isInstance(view) -> listOf(type.cast(view)!!)
    // Children are searched in order, and their results are concatenated.
    view is ViewGroup -> (0 until view.childCount).flatMap { viewsOf(view.getChildAt(it), type) }
    else -> emptyList()
}
