/*
 * Holds one serializable, timestamped snapshot of calendar data: the user's faculties, faculty
 * entries keyed by string, and registration, exam and event entries.
 */
package calendar

import app.base.Timestamped
import java.io.Serializable
import java.util.Calendar
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * The timestamp default is taken at construction, and copy() keeps the existing value unless a new
 * one is passed.
 */
data class CalendarModel(
    var userFaculties: List<Unit> = emptyList(),
    var facultyEntries: Map<String, List<CalendarEntry>> = emptyMap(),
    var registrationEntries: List<CalendarEntry> = emptyList(),
    var examEntries: List<CalendarEntry> = emptyList(),
    var eventsEntries: List<CalendarEntry> = emptyList(),

    // Months that have already been loaded.
    var loadedMonths: List<Calendar> = emptyList(),

    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
