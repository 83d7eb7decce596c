/*
 * Sorts elements, which must be MeetingDate, by start time in ascending order.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

class MeetingStartTimeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as MeetingDate).startTime, (b as MeetingDate).startTime)
}
