/*
 * Orders installment plans by installment count, ascending; plans with null installments sort
 * first.
 */
package payments.sort

import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan

internal class InstallmentCountComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues((o1 as InstallmentPlan).installments?.size, (o2 as InstallmentPlan).installments?.size)
    }
}
