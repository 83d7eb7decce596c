/*
 * Passing p2 before p1 makes a larger order key sort earlier, and a null key sort last.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.entities.Term
import kotlin.comparisons.compareValues

class TermOrderComparator : Comparator<Term> {
    // Descending by order key
    override fun compare(p1: Term, p2: Term) = compareValues(p2.orderKey, p1.orderKey)
}
