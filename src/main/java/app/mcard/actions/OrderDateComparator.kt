/*
 * Sorts MCardOrder values by orderDate ascending; compareValues places a null date first.
 */
package app.mcard.actions

import pl.edu.velvaro.mobilny.entities.cards.MCardOrder

class OrderDateComparator : Comparator<MCardOrder> {

    override fun compare(o1: MCardOrder, o2: MCardOrder): Int {
        return compareValues(o1.orderDate, o2.orderDate)
    }
}
