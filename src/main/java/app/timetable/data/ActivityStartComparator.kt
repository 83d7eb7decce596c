/*
 * Orders activities by start time, comparing the millisecond values parseMillis returns with 0 as
 * fallback.
 */
package app.timetable.data

import app.util.parseMillis

class ActivityStartComparator : Comparator<ActivityModel> {
    override fun compare(o1: ActivityModel, o2: ActivityModel): Int {
        return compareValues(o1.startTime.parseMillis(0L), o2.startTime.parseMillis(0L))
    }
}
