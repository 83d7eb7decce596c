/*
 * Sorts MeetingDate elements by start time, latest first, by swapping the compareValues arguments.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

class MeetingStartTimeDescComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((b as MeetingDate).startTime, (a as MeetingDate).startTime)
}
