/*
 * Orders meetings by the text getLangString returns for their names, using compareValues on those
 * strings.
 */
package app.meetings.participants

import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingNameComparator : Comparator<Meeting> {
    /**
     *  Compares meetings by their names.
     */

    override fun compare(a: Meeting, b: Meeting): Int {
        return compareValues(a.name.getLangString(), b.name.getLangString())
    }
}
