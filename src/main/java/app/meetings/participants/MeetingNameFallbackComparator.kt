package app.meetings.participants

import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

// Falls back to ordering by meeting name when the primary comparator sees a tie.
class MeetingNameFallbackComparator(
    val fallback: MeetingSoonestComparator
) : Comparator<Meeting> {
    /**
     * Name is consulted only when the wrapped comparator returns zero, so it never overrides that
     * ordering.
     */
    override fun compare(first: Meeting, second: Meeting): Int {
        return fallback.compare(first, second).let {
            // Names compare in the language getLangString picks, so equal meetings may order
            // differently per locale.
            if (it == 0) compareValues(first.name.getLangString(), second.name.getLangString())
            else it
        }
    }
}
