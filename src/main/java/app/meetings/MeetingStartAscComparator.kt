/*
 * Sorts elements by MeetingDate start time, earliest first; every element must be a MeetingDate.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

class MeetingStartAscComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as MeetingDate).startTime, (b as MeetingDate).startTime)
}
