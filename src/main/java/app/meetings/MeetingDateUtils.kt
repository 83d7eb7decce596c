/*
 * Helpers for comparing meeting dates with calendar days using yyyy-MM-dd strings. isSameDay
 * matches a meeting's start time against a Date by text, and getTodayCalendar gives today's date
 * at midnight with weeks starting on Monday.
 */
package app.meetings

import app.util.AppLogger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

object MeetingDateUtils {
    val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    /**
     * Compares the first ten characters of startTime, its yyyy-MM-dd part, with the formatted
     * date. A start time shorter than ten characters makes substring throw, which is logged and
     * treated as a different day.
     */
    fun isSameDay(meetingDate: MeetingDate, date: Date) = try {
        meetingDate.startTime.substring(0, 10) == isoDateFormat.format(date)
    } catch (e: IndexOutOfBoundsException) {
        AppLogger.e(e.message)
        false
    } catch (e: ParseException) {
        AppLogger.e(e.message)
        false
    }

    /**
     * Formatting and then re-parsing the current time drops the time of day, leaving midnight in
     * the default time zone. If parsing fails, the time fields are cleared instead.
     */
    fun getTodayCalendar() = Calendar.getInstance().apply {
        try {
            time = isoDateFormat.parse(isoDateFormat.format(time))!!
        } catch (ignored: ParseException) {
            clear(Calendar.HOUR_OF_DAY)
            clear(Calendar.AM_PM)
            clear(Calendar.MINUTE)
            clear(Calendar.SECOND)
            clear(Calendar.MILLISECOND)
        }
        firstDayOfWeek = Calendar.MONDAY
    }
}
