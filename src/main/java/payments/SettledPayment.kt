/*
 * Holds one settled payment as a serializable list item for SettledPaymentAdapter. Every field is
 * nullable with a null default. The adapter treats a null saldo or total as 0.0 and shows the
 * first ten characters of paymentDeadline as the date. header comes from GenericListItem.
 */
package payments

import app.listing.GenericListItem
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType
import pl.edu.velvaro.mobilny.entities.payments.Remittance

data class SettledPayment(val type: PaymentType? = null,
                          val description: LangDict? = null,
                          val paymentDeadline: String? = null,
                          val saldo: Double? = null,
                          val totalAmount: Double? = null,
                          val currency: PaymentCurrency? = null,
                          val faculty: Unit? = null,
                          val remittances: List<Remittance>? = null,
                          override val header: Any? = null) :
    Serializable, GenericListItem
