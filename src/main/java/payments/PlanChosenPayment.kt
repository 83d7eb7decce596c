/*
 * Holds a to-pay payment whose installment plan is already chosen, with the chosen plan and the
 * date of choice; every field is nullable and defaults to null.
 */
package payments

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.payments.InstallmentPlan
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

data class PlanChosenPayment(
    val chosenInstallmentPlan: InstallmentPlan? = null,
    val type: PaymentType? = null,
    val description: LangDict? = null,
    val currency: PaymentCurrency? = null,
    val dateOfPlanChoice: String? = null,
    val faculty: Unit? = null,
    override val header: Any? = null
) : ToPayPaymentItem
