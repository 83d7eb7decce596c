/*
 * Sorts meetings by ascending soonestDatetime. compareValues puts null dates before any date.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class SoonestMeetingComparator : Comparator<Meeting> {
    override fun compare(o1: Meeting, o2: Meeting): Int {
        return compareValues(o1.soonestDatetime, o2.soonestDatetime)
    }
}
