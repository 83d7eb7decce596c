/*
 * Shows the user's unsettled payments as a list with one section per faculty. createElements
 * groups the payments by faculty, sorts each group by deadline and turns every payment into an
 * item that depends on its state. Each item is wrapped in a GenericListItemContent and carried in
 * that row's arguments bundle. createAdapter expects the elements that createElements produced: it
 * reads the payment items back out of those bundles and hands them to PaymentsAdapter.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf

import androidx.recyclerview.widget.RecyclerView

import app.base.Timestamped
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.payments.UserPaymentsModel
import util.getLangString

import java.text.SimpleDateFormat
import java.util.Locale

import payments.PaymentsAdapter
import payments.ToPayPayment
import payments.ToPayPaymentItem
import payments.PlanChosenPayment
import payments.PlanToChoosePayment
import payments.sort.PaymentDeadlineComparator

import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.payments.PaymentState

import pl.poznan.ue.mobilny.R

class UnsettledPaymentsFragment : UsosListFragment<Timestamped, PaymentsViewModel>(PaymentsViewModel::class) {

    override val titleRes = R.string.fragment_payments_title
    override val noItemsMessageId = R.string.payments_no_unsettled_payments
    override val navigationItemId = R.id.nav_payments
    override val isSearchable = false
    override val searchHintId = 0
    /**
     * The list can't be searched, so searchHintId is left at 0.
     */
    override val isSwipeRefreshEnabled = false

    override fun createElements(model: Timestamped): List<GenericListItem> {
        // This throws ClassCastException for any other model type. After the cast, model.payments
        // can be used directly.
        model as UserPaymentsModel

        val paymentsList = arrayListOf<GenericListItem>()
        // Each distinct faculty value is kept once, in the order it first appears, and becomes one
        // section. Payments without a faculty share one null group. If payments is null, there are
        // no faculties and the list is empty.
        val faculties = model.payments?.map { it.faculty }?.distinct() ?: emptyList()
        // The deadline comparator receives this fixed pattern. The English locale keeps the format
        // the same whatever the device locale is.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        faculties.forEach { faculty ->
            val groupHeader = GenericListItemSection(faculty?.name.getLangString())
            // Faculties are compared with equality on the same field that was used to build the
            // distinct list, so each payment falls into exactly one section.
            model.payments?.filter { it.faculty == faculty }
                ?.sortedWith(PaymentDeadlineComparator<Any>(dateFormat))
                ?.forEach { payment ->
                    val title = payment.description.getLangString()
                    val description = payment.type?.description.getLangString()
                    // Only these three states produce a row. Any other state yields null and the
                    // payment is left out.
                    val item = when (payment.state) {
                        PaymentState.UNPAID -> ToPayPayment(
                            payment.saldo,
                            payment.type,
                            payment.description,
                            payment.paymentDeadline,
                            payment.interest,
                            payment.totalAmount,
                            payment.currency,
                            payment.faculty,
                            payment.accountNumber,
                            groupHeader
                        )
                        PaymentState.INSTALLMENT_PLAN_TO_CHOOSE -> {
                            PlanToChoosePayment(
                                payment.id,
                                payment.availableInstallmentPlans?.filterNotNull(),
                                payment.type,
                                payment.description,
                                payment.currency,
                                payment.faculty,
                                payment.defaultChoiceDate,
                                groupHeader
                            )
                        }
                        PaymentState.INSTALLMENT_PLAN_CHOSEN -> {
                            PlanChosenPayment(
                                payment.chosenInstallmentPlan,
                                payment.type,
                                payment.description,
                                payment.currency,
                                payment.dateOfPlanChoice,
                                payment.faculty,
                                groupHeader
                            )
                        }
                        else -> null
                    }

                    // The section object is attached to rows only as their header and is never
                    // added to the list by itself. A faculty with no mappable payments therefore
                    // leaves no trace in the list.
                    if (item != null) {
                        // the item is stored in the bundle as a Serializable and read back in createAdapter
                        paymentsList.add(
                            GenericListItemContent(
                                title,
                                description,
                                null,
                                arguments = bundleOf("PAYMENT_LIST_CONTENT" to item),
                                header = groupHeader
                            )
                        )
                    }
                }
        }
        return paymentsList
    }

    override fun createAdapter(
        elements: List<GenericListItem>
    ): RecyclerView.Adapter<*> =
        PaymentsAdapter(elements.mapNotNull {
            if (it is GenericListItemContent) {
                // A bundle entry that is not a ToPayPaymentItem becomes null and mapNotNull drops
                // it. Elements that are not content rows pass through unchanged.
                it.arguments.getSerializable("PAYMENT_LIST_CONTENT") as? ToPayPaymentItem
            } else {
                it
            }
        })
}
