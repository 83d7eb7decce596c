/*
 * Holds one payment still to be paid, as read by PaymentsAdapter: a null saldo, interest or total
 * counts as 0.0 there, and paymentDeadline must be set and start with a yyyy-MM-dd date. Every
 * field defaults to null.
 */
package payments

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

data class ToPayPayment(
    val saldo: Double? = null,
    val type: PaymentType? = null,
    val description: LangDict? = null,
    val paymentDeadline: String? = null,
    val interest: Double? = null,
    val totalAmount: Double? = null,
    val currency: PaymentCurrency? = null,
    val faculty: Unit? = null,
    val accountNumber: String? = null,
    override val header: Any? = null
) : ToPayPaymentItem
