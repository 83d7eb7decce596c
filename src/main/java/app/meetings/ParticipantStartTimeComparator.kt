/*
 * Orders MeetingParticipant elements by meeting date startTime, earliest first, the same ordering
 * as ParticipantStartTimeAscComparator; other types fail the cast.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import java.util.Comparator

class ParticipantStartTimeComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int = compareValues(
        (a as MeetingParticipant).meetingDate.startTime,
        (b as MeetingParticipant).meetingDate.startTime)
}
