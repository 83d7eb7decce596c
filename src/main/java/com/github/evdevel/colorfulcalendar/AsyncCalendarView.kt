/*
 * A calendar view that switches the shared properties to asynchronous loading at construction and
 * gets its day data from an EventLoadHandler. The handler's suspending loadEvents returns per-day
 * drawables and per-day color ints for a date range, and its onLoadError receives failures.
 */
package com.github.evdevel.colorfulcalendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.calendar.CalendarView
import java.util.Calendar

class AsyncCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CalendarView(context, attrs, 0) {
    init {
        properties.asyncLoading = true
    }

    fun clearEvents() {
        properties.events.clear()
        // These assignments go through the property setters, which rebuild each map with
        // normalized keys.
        properties.dayEvents = emptyMap()
        properties.dayColors = emptyMap()
    }

    fun setEventLoadHandler(eventLoadHandler: EventLoadHandler) {
        properties.apply {
            if (eventLoadHandler == null && this.eventLoadHandler != null)
                throw IllegalArgumentException("handler cannot be set to null")
            this.eventLoadHandler = eventLoadHandler
        }
    }

    interface EventLoadHandler {
        suspend fun loadEvents(startDate: Calendar, endDate: Calendar): Pair<Map<Calendar, List<Drawable>>, Map<Calendar, Int>>
        fun onLoadError(exception: Exception, startDate: Calendar, endDate: Calendar)
    }
}
