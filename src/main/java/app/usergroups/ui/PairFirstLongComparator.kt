/*
 * Sorts pairs by the first element's orderKey, highest first. compareValues treats null as
 * smallest, so pairs with a null model or key sort last.
 */
package app.usergroups.ui

import app.config.TermModel
import kotlin.Pair

class PairFirstLongComparator<T> : Comparator<Pair<TermModel?, *>> {
    override fun compare(a: Pair<TermModel?, *>, b: Pair<TermModel?, *>): Int {
        return compareValues(b.first?.orderKey, a.first?.orderKey)
    }
}
