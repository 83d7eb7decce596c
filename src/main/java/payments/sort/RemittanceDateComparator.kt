/*
 * Orders remittances newest first by swapping the arguments; each remittance must have a date that
 * the format can parse.
 */
package payments.sort

import java.text.SimpleDateFormat

import pl.edu.velvaro.mobilny.entities.payments.Remittance

class RemittanceDateComparator<T>(val format: SimpleDateFormat) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?) =
        compareValues(
            format.parse((o2 as Remittance).date!!),
            format.parse((o1 as Remittance).date!!)
        )
}
