/*
 * Orders list items by their title using natural ordering.
 */
package app.soldenia

import app.listing.GenericListItemContent

class SortKeyComparator<T : GenericListItemContent> : kotlin.Comparator<T> {
    override fun compare(p0: T, p1: T): Int =
            compareValues(p0.title, p1.title)
}
