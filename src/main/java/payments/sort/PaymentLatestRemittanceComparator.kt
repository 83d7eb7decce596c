/*
 * Orders payments newest first by each payment's latest dated remittance; payments with no dated
 * remittance sort last.
 */
package payments.sort

import java.text.SimpleDateFormat
import java.util.Date

import pl.edu.velvaro.mobilny.entities.payments.Payment

/**
 * Helper class for sorting payments with the latest remittance date
 */
internal class PaymentLatestRemittanceComparator<T>(val format: SimpleDateFormat) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // Taken from o2, not o1, so the comparison is reversed: a later remittance on o1 yields a
        // negative result and puts o1 first.
        val oneDate: Date? =
            (o2 as Payment).remittances?.filterNotNull()?.filter { it.date != null }?.maxByOrNull { format.parse(it.date!!) }?.date
                ?.let { format.parse(it) }

        val twoDate: Date? =
            (o1 as Payment).remittances?.filterNotNull()?.filter { it.date != null }?.maxByOrNull { format.parse(it.date!!) }?.date
                ?.let { format.parse(it) }

        return compareValues(oneDate, twoDate)
    }
}
