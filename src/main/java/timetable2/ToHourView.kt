/*
 * Casts a view to HourView, failing for any other view.
 */
package timetable2

import android.view.View

object ToHourView : (View) -> HourView {
    override fun invoke(view: View): HourView = view as HourView
}
