/*
 * Shows the user's paid payments from the shared payments model, with one section per faculty and
 * PaymentLatestRemittanceComparator setting the order inside each section. createElements copies
 * each paid payment into a SettledPayment stored in its row's bundle, and createAdapter pulls
 * those objects back out for SettledPaymentAdapter.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf

import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.base.Timestamped
import app.payments.UserPaymentsModel
import payments.SettledPayment
import payments.SettledPaymentAdapter
import payments.sort.PaymentLatestRemittanceComparator
import pl.edu.velvaro.mobilny.entities.payments.PaymentState
import util.getLangString

import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

import java.text.SimpleDateFormat
import java.util.Locale

class SettledPaymentsFragment : UsosListFragment<Timestamped, PaymentsViewModel>(PaymentsViewModel::class) {
    override val titleRes = R.string.fragment_payments_title
    /**
     * Unlike on the remittances screen, this message is fixed, since this fragment has only one
     * mode.
     */
    override val noItemsMessageId = R.string.payments_no_settled_payments
    override val navigationItemId = R.id.nav_payments

    override val isSearchable = false

    override val isSwipeRefreshEnabled = false

    override fun createElements(model: Timestamped): List<GenericListItem> {
        model as UserPaymentsModel
        val elements: MutableList<GenericListItem> = mutableListOf()
        val payments = model.payments ?: emptyList()
        // Faculties are taken from all payments, not only paid ones; a faculty with no paid
        // payment adds no rows, since the section only travels inside content items.
        val faculties = payments.map { it.faculty }.distinct()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        faculties.forEach { unit ->
            val section = GenericListItemSection(unit?.name.getLangString())
            // Each faculty rescans the whole list and keeps only the payments in PaymentState.PAID
            // that belong to that faculty.
            model.payments
                ?.filter { it.faculty == unit && it.state == PaymentState.PAID }
                ?.sortedWith(PaymentLatestRemittanceComparator<Any>(sdf))
                ?.forEach { payment ->
                    val title = payment.description.getLangString()
                    // A payment without a type passes a null description to getLangString.
                    val subtitle = payment.type?.description.getLangString()
                    // Null entries are removed from the remittances list, while a null list stays
                    // null.
                    val item = SettledPayment(
                        payment.type,
                        payment.description,
                        payment.paymentDeadline,
                        payment.saldo,
                        payment.totalAmount,
                        payment.currency,
                        payment.faculty,
                        payment.remittances?.filterNotNull(),
                        section
                    )
                    elements.add(
                        GenericListItemContent(
                            title = title,
                            description = subtitle,
                            description2 = null,
                            arguments = bundleOf("PAYMENT_LIST_CONTENT" to item),
                            header = section,
                        ))
                }
        }
        return elements
    }

    // Content items are replaced by their payment, other items are passed on unchanged
    override fun createAdapter(elements: List<GenericListItem>) =
        SettledPaymentAdapter(elements.mapNotNull {
            // Rows whose bundle holds no SettledPayment are dropped; section headers and other
            // items pass through.
            if (it is GenericListItemContent) it.arguments.getSerializable("PAYMENT_LIST_CONTENT") as? SettledPayment
            else it
        })


    override val searchHintId = 0
}
