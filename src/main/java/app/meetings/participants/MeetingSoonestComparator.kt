/*
 * Orders meetings by soonest datetime, ascending. compareValues places a null datetime before any
 * value.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import kotlin.comparisons.compareValues

class MeetingSoonestComparator : Comparator<Meeting> {
    override fun compare(p1: Meeting, p2: Meeting) = compareValues(p1.soonestDatetime, p2.soonestDatetime)
}
