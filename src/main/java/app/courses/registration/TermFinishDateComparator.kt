/*
 * Orders terms by finish date, latest first, because the arguments are compared in swapped order.
 */
package app.courses.registration

import pl.edu.velvaro.mobilny.entities.Term

class TermFinishDateComparator : Comparator<Term> {
    override fun compare(o1: Term, o2: Term): Int {
        return compareValues(o2.finishDate, o1.finishDate)
    }
}
