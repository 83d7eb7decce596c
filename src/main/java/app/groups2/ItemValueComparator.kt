/*
 * Orders TermModel values ascending by orderKey, using compareValues, which places a null key
 * first.
 */
package app.groups2

import app.config.TermModel

class ItemValueComparator : Comparator<TermModel> {
    override fun compare(a: TermModel, b: TermModel): Int = compareValues(a.orderKey, b.orderKey)
}
