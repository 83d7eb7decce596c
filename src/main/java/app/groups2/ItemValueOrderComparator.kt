/*
 * Sorts TermModel values ascending by orderKey, the same rule as ItemValueComparator.
 */
package app.groups2

import app.config.TermModel

class ItemValueOrderComparator : Comparator<TermModel> {
    override fun compare(a: TermModel, b: TermModel): Int = compareValues(a.orderKey, b.orderKey)
}
