/*
 * Sorts timetable activities into days by their start time; the week helpers build seven day lists
 * from the week start that setToWeekStart gives.
 */
package util

import app.timetable.data.ActivityModel
import app.util.isSameDay
import app.util.setToWeekStart
import java.util.Calendar
import java.util.Date

/**
 * Day and week grouping of a person's timetable activities.
 */
object TimetableUtils {

    /**
     * Today at midnight.
     */
    fun todayCalendar(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Whether the activity starts on the day of [date].
     */
    fun isActiveOn(activity: ActivityModel, date: Date): Boolean =
        isSameDay(activity.startTime, Calendar.getInstance().apply { time = date })

    /**
     * The activities of the current week, one list per weekday from Monday.
     */
    fun groupByWeekday(activities: List<ActivityModel>): List<List<ActivityModel>> =
        groupWeek(activities, 0)

    /**
     * The activities of the next week, one list per weekday from Monday.
     */
    fun groupByWeekdayFromTomorrow(activities: List<ActivityModel>): List<List<ActivityModel>> =
        groupWeek(activities, 7)

    /**
     * daysAhead moves the first day: 0 gives the current week and 7 the one after it, which is
     * what groupByWeekdayFromTomorrow passes.
     */
    private fun groupWeek(activities: List<ActivityModel>, daysAhead: Int): List<List<ActivityModel>> {
        val day = todayCalendar()
        setToWeekStart(day)
        day.add(Calendar.DAY_OF_MONTH, daysAhead)
        return (0..6).map {
            // The clone keeps this list's day fixed while day moves on; e.g. a week starting
            // Monday the 3rd with daysAhead 7 yields the 10th to the 16th.
            val weekday = day.clone() as Calendar
            day.add(Calendar.DAY_OF_MONTH, 1)
            // Each day filters the whole list, so an activity outside the week is in no list.
            activities.filter { activity -> isSameDay(activity.startTime, weekday) }
        }
    }
}
