/*
 * A predicate that tells whether a view is an HourView.
 */
package timetable2

import android.view.View

object IsHourView : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view is HourView
}
