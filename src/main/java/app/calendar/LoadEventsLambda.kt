/*
 * Suspend callable that asks eventLoadHandler for events from startDay to endDay; returns null
 * when no handler is set.
 */
package app.calendar

import java.util.Calendar

class LoadEventsLambda(
    private val calendarView: CalendarView,
    private val startDay: Calendar,
    private val endDay: Calendar
) {
    suspend operator fun invoke() = calendarView.properties.eventLoadHandler?.loadEvents(startDay, endDay)
}
