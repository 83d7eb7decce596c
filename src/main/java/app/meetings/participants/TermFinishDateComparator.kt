package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.Term

// Orders terms by finish date, latest first.
class TermFinishDateComparator : Comparator<Term> {
    override fun compare(first: Term, second: Term): Int {
        // Arguments are swapped so later finish dates sort first; null finish dates sort last.
        return compareValues(second.finishDate, first.finishDate)
    }
}
