/*
 * Orders MeetingParticipant elements by their meeting date's startTime, earliest first; any other
 * element type throws on the cast.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import java.util.Comparator

class ParticipantStartTimeAscComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int = compareValues(
        (a as MeetingParticipant).meetingDate.startTime,
        (b as MeetingParticipant).meetingDate.startTime)
}
