package payments

import app.listing.GenericListItem
import app.listing.GenericListItemSection
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.payments.Installment
import pl.edu.velvaro.mobilny.entities.payments.PaymentCurrency
import pl.edu.velvaro.mobilny.entities.payments.PaymentType

/**
 * Wrapper to add view into listing
 */
data class InstallmentPlanItem(
    val isPlanChosen: Boolean,
    val dateOfPlanChoice: String?,
    val paymentId: String?,
    val installmentPlanId: String?,
    val type: PaymentType?,
    val currency: PaymentCurrency?,
    val installments: List<Installment>?,
    val defaultChoiceDate: String?,
    val isDefault: String?,
    override val header: GenericListItemSection?
) : GenericListItem, Serializable
