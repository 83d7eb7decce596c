/*
 * Orders payments by deadline, using defaultChoiceDate when the deadline is null, parsed with the
 * given format; ascending, undated payments first.
 */
package payments.sort

import java.text.SimpleDateFormat

import pl.edu.velvaro.mobilny.entities.payments.Payment

class PaymentDeadlineComparator<T>(val format: SimpleDateFormat) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?) =
        compareValues(
            ((o1 as Payment).paymentDeadline ?: o1.defaultChoiceDate)?.let { format.parse(it) },
            o2.let { ((it as Payment).paymentDeadline ?: it.defaultChoiceDate)?.let { date -> format.parse(date) } }
        )
}
