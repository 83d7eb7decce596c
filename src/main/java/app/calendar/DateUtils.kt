/*
 * Holds the day arithmetic the month calendar shares: clearing the time of day, reading the year
 * and month, and turning a day into one comparable number.
 */
package app.calendar

import java.util.Calendar

/**
 * Day arithmetic of the month calendar.
 */
object DateUtils {
    /**
     * Moves the calendar to midnight of its day.
     */
    fun clearTime(calendar: Calendar) {
        // The date fields stay as they are, and only the time is reset: 14:35:20.500 on a day
        // becomes 00:00:00.000 on the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * Makes the calendar a plain day: midnight, so days compare and hash alike.
     */
    fun normalize(calendar: Calendar) = clearTime(calendar)

    fun year(calendar: Calendar) = calendar[Calendar.YEAR]

    /**
     * Months count from 0, so January is 0 and December 11. This is why the calendar's month
     * differences need no correction.
     */
    fun month(calendar: Calendar) = calendar[Calendar.MONTH]

    /**
     * The same number for every moment of one day, e.g. 2024-03-05 gives 20240205 (months from 0).
     */
    fun dateKey(calendar: Calendar) =
        calendar[Calendar.YEAR] * 10000 + calendar[Calendar.MONTH] * 100 + calendar[Calendar.DAY_OF_MONTH]
}
