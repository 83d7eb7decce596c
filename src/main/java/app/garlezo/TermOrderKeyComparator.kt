/*
 * Sorts terms in ascending order of their order key.
 */
package app.garlezo

import java.util.Comparator
import pl.edu.velvaro.mobilny.entities.Term

class TermOrderKeyComparator : Comparator<Term> {
  override
  fun compare(a: Term, b: Term): Int
    = compareValues(a.orderKey, b.orderKey)
}
