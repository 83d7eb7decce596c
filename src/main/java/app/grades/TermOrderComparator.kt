package app.grades

import java.util.Comparator
import kotlin.comparisons.compareValues
import pl.edu.velvaro.mobilny.entities.Term

/**
 * Orders terms by their order key; null terms and null keys come first.
 */
class TermOrderComparator<T> : Comparator<T> {
    /**
     * The unchecked cast fails with ClassCastException if a non-Term is passed. compareValues
     * orders null before any value.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((a as Term?)?.orderKey, (b as Term?)?.orderKey)
}
