/*
 * Sorts terms by descending order key, because the arguments are swapped.
 */
package app.soldenia

import pl.edu.velvaro.mobilny.entities.Term

class TermOrderComparator<T : Term> : kotlin.Comparator<T> {
    override fun compare(p0: T, p1: T): Int =
        compareValues(p1.orderKey, p0.orderKey)
}
