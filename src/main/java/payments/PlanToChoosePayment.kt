/*
 * Holds a to-pay payment still awaiting a plan choice, with its id, the plans it offers and the
 * default choice date; every field is nullable and defaults to null.
 */
package payments

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

data class PlanToChoosePayment(
    val paymentId: String? = null,
    val availableInstallmentPlans: List<InstallmentPlan>? = null,
    val type: PaymentType? = null,
    val description: LangDict? = null,
    val currency: PaymentCurrency? = null,
    val faculty: Unit? = null,
    val defaultChoiceDate: String? = null,
    override val header: Any? = null
) : ToPayPaymentItem
