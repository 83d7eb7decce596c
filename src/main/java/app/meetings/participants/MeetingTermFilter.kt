/*
 * Predicate that keeps meetings whose term id equals the held term's id; a meeting with no term
 * compares null against that id.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

class MeetingTermFilter(val term: Term) : (Meeting) -> Boolean {
    override fun invoke(meeting: Meeting): Boolean {
        return meeting.term?.id == term.id
    }
}
