/*
 * Suspend callable that runs calendarView.loadMonth with the stored grid, progress view and month
 * offset.
 */
package app.calendar

import android.view.View
import android.widget.GridView

class ProgressLoadLambda(
    private val calendarView: CalendarView,
    private val gridView: GridView,
    private val progressBar: View,
    private val offset: Int
) {
    suspend operator fun invoke() = calendarView.loadMonth(gridView, progressBar, offset)
}
