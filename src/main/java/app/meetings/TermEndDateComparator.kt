/*
 * Orders Term elements by endDate, latest first, via swapped compareValues arguments.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.Term
import java.util.Comparator

class TermEndDateComparator<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int = compareValues(
            (b as Term).endDate,
            (a as Term).endDate)
}
