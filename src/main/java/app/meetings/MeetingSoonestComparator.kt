/*
 * Orders meetings by soonestDatetime using compareValues, which places null dates first.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingSoonestComparator : Comparator<Meeting> {
    override fun compare(o1: Meeting, o2: Meeting): Int {
        return compareValues(o1.soonestDatetime, o2.soonestDatetime)
    }
}
