/*
 * Orders MeetingParticipant elements by meeting date startTime, latest first, by passing b before
 * a to compareValues.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import java.util.Comparator

class ParticipantStartTimeDescComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int = compareValues(
        (b as MeetingParticipant).meetingDate.startTime,
        (a as MeetingParticipant).meetingDate.startTime)
}
