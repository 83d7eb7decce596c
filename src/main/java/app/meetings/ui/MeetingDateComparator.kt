/*
 * Orders meeting dates by their endTime alone, so two dates with equal end times compare as equal.
 */
package app.meetings.ui

import kotlin.comparisons.compareValues
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

class MeetingDateComparator : Comparator<MeetingDate> {
    override fun compare(o1: MeetingDate, o2: MeetingDate): Int {
        return compareValues(o1.endTime, o2.endTime)
    }

}
