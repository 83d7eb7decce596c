/*
 * Sorts meetings in ascending order of soonestDatetime; compareValues places null values before
 * all others.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingSoonestComparator2 : Comparator<Meeting> {
    override fun compare(a: Meeting, b: Meeting): Int {
        return compareValues(a.soonestDatetime, b.soonestDatetime)
    }
}
