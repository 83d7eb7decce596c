/*
 * Lists installment plans in one of two modes, picked by isPlanChosen. In the first mode it shows
 * the single plan already chosen. In the second it shows every available plan of
 * paymentPlanToChoose, sorted. The constructor sets the three fields, and onSaveInstanceState and
 * onCreate carry them across recreation under the same three keys. createElements wraps each plan
 * in an InstallmentPlanItem stored in a content item's arguments, and createAdapter unpacks these
 * for InstallmentPlanAdapter. The adapter's callback runs chooseInstallmentPlanCoroutine and
 * reloads the list when it returns true.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import androidx.core.os.bundleOf
import app.base.Timestamped
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.payments.UserPaymentsModel
import util.getLangString
import kotlinx.coroutines.runBlocking
import payments.InstallmentPlanAdapter
import payments.InstallmentPlanItem
import payments.PlanChosenPayment
import payments.PlanToChoosePayment
import payments.sort.InstallmentCountComparator
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

/**
 * JvmOverloads also creates a no-argument constructor, which the system uses when it recreates the
 * fragment; the plans are then taken back from its saved state.
 */
class InstallmentPlansFragment @JvmOverloads constructor(
    private var isPlanChosen: Boolean = false,
    var paymentPlanToChoose: PlanToChoosePayment? = null,
    private var paymentPlanChosen: PlanChosenPayment? = null
) : UsosListFragment<Timestamped, PaymentsViewModel>(PaymentsViewModel::class) {

    override val titleRes = R.string.payments_installment_plans
    override val noItemsMessageId = R.string.payments_no_installment_plans
    override val searchHintId = 0
    override val isSearchable = false
    override val navigationItemId = R.id.nav_payments
    override val isSwipeRefreshEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null and the constructor values stay in place. On
        // recreation the saved values replace them, so the keys must match those written in
        // onSaveInstanceState.
        savedInstanceState?.let {
            isPlanChosen = it.getBoolean("IS_PLAN_CHOSEN")
            // The nullable casts accept a null that was saved. A value of another type would throw
            // here.
            paymentPlanToChoose = it.getSerializable("PAYMENT_PLAN_TO_CHOOSE") as PlanToChoosePayment?
            paymentPlanChosen = it.getSerializable("PAYMENT_PLAN_CHOSEN") as PlanChosenPayment?
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("IS_PLAN_CHOSEN", isPlanChosen)
        outState.putSerializable("PAYMENT_PLAN_TO_CHOOSE", paymentPlanToChoose)
        outState.putSerializable("PAYMENT_PLAN_CHOSEN", paymentPlanChosen)
    }

    override fun createElements(model: Timestamped): List<GenericListItem> {
        // The model is only cast. The items below are built from the fragment's own plan fields,
        // not from the model.
        model as UserPaymentsModel
        val items = mutableListOf<GenericListItem>()
        // This branch always adds exactly one item, even when paymentPlanChosen is null; each
        // field then comes through as null.
        if (isPlanChosen) {
            val faculty = paymentPlanChosen?.faculty?.name.getLangString()
            // The same section object becomes the item's header and is also stored inside the
            // InstallmentPlanItem.
            val header = GenericListItemSection(faculty)
            // The chosen plan passes its choice date and installments, nulls where a plan to
            // choose passes its ids and default choice date, and the literal "N" where those plans
            // pass isDefault.
            items.add(
                GenericListItemContent(
                    paymentPlanChosen?.type?.description.getLangString(),
                    paymentPlanChosen?.description.getLangString(),
                    null,
                    arguments = bundleOf(
                        "INSTALLMENT_PLAN" to InstallmentPlanItem(
                            true,
                            paymentPlanChosen?.dateOfPlanChoice,
                            null,
                            null,
                            paymentPlanChosen?.type,
                            paymentPlanChosen?.currency,
                            paymentPlanChosen?.chosenInstallmentPlan?.installments,
                            null,
                            "N",
                            header
                        )
                    ),
                    header = header
                )
            )
        } else {
            // If paymentPlanToChoose or its plan list is null, no items are added. sortedWith
            // returns a new list and leaves the stored plans in their original order.
            paymentPlanToChoose?.availableInstallmentPlans
                ?.sortedWith(InstallmentCountComparator<Any>())
                ?.forEach {
                    // The faculty text is the same for every plan, but a new section object is
                    // built for each item.
                    val faculty = paymentPlanToChoose?.faculty?.name.getLangString()
                    val header = GenericListItemSection(faculty)
                    items.add(
                        GenericListItemContent(
                            paymentPlanToChoose?.type?.description.getLangString(),
                            paymentPlanToChoose?.description.getLangString(),
                            null,
                            arguments = bundleOf(
                                "INSTALLMENT_PLAN" to InstallmentPlanItem(
                                    false,
                                    null,
                                    paymentPlanToChoose?.paymentId,
                                    it.id,
                                    paymentPlanToChoose?.type,
                                    paymentPlanToChoose?.currency,
                                    it.installments,
                                    paymentPlanToChoose?.defaultChoiceDate,
                                    it.isDefault,
                                    header
                                )
                            ),
                            header = header
                        )
                    )
                }
        }
        return items
    }

    // Content items are replaced by the plan stored in their arguments; other items pass through.
    override fun createAdapter(elements: List<GenericListItem>) =
        InstallmentPlanAdapter(
            elements.mapNotNull { item ->
                if (item is GenericListItemContent) {
                    // Items whose arguments lack an InstallmentPlanItem are dropped by mapNotNull.
                    item.arguments.getSerializable("INSTALLMENT_PLAN") as? InstallmentPlanItem
                } else {
                    item
                }
            }
        ) {
            // runBlocking holds the thread that invokes this callback until the choice coroutine
            // finishes, so its Boolean can be returned directly.
            val isChosen = runBlocking {
                chooseInstallmentPlanCoroutine(this@InstallmentPlansFragment, it)
            }
            if (isChosen) {
                // The list is rebuilt only after a successful choice. On failure the current items
                // stay as they are.
                reload()
            }
            // The lambda's last expression is the result handed back to the adapter.
            isChosen
        }
}
