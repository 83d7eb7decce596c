/*
 * Orders meeting dates by ascending start time with compareValues, giving the same result as
 * MeetingDateChronoComparator.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

internal class MeetingDateStartTimeComparator : Comparator<MeetingDate> {
    override fun compare(p0: MeetingDate, p1: MeetingDate): Int = compareValues(p0.startTime, p1.startTime)
}
