/*
 * Orders meeting dates by ascending start time through compareValues, which ranks a null start
 * below any value.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

internal class MeetingDateChronoComparator : Comparator<MeetingDate> {
    override fun compare(p0: MeetingDate, p1: MeetingDate): Int {
        return compareValues(p0.startTime, p1.startTime)
    }
}
