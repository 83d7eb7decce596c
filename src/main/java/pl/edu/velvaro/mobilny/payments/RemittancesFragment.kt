/*
 * Shows the user's remittances from the shared payments model as a list grouped by faculty. One
 * flag chooses between the settled set and the unsettled set. The flag comes from the constructor
 * and is carried across recreation through saved state. createElements turns each remittance into
 * a content row whose bundle holds a RemittanceItem, and createAdapter unpacks those items again
 * for RemittanceAdapter.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import androidx.core.os.bundleOf

import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.base.Timestamped
import app.payments.UserPaymentsModel
import payments.RemittanceAdapter
import payments.RemittanceItem
import payments.sort.RemittanceDateComparator
import util.getLangString

import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

import java.text.SimpleDateFormat
import java.util.Locale

class RemittancesFragment @JvmOverloads constructor(private var areRemittancesSettled: Boolean = false) :
    UsosListFragment<Timestamped, PaymentsViewModel>(PaymentsViewModel::class) {
    override val titleRes = R.string.fragment_payments_title
    /**
     * This is a getter, so the empty-list message follows the flag after it is restored.
     */
    override val noItemsMessageId
        get() = if (areRemittancesSettled) R.string.payments_no_remittances
        else R.string.payments_no_unsettled_remittances
    override val navigationItemId = R.id.nav_payments

    override val isSearchable = false

    override val isSwipeRefreshEnabled = false

    // The system recreates the fragment with no arguments, so the flag is kept in its saved state.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { areRemittancesSettled = it.getBoolean("ARE_REMITTANCES_SETTLED") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("ARE_REMITTANCES_SETTLED", areRemittancesSettled)
    }

    override fun createElements(model: Timestamped): List<GenericListItem> {
        model as UserPaymentsModel
        // Unsettled overpayments are listed together with the settled remittances
        val remittances = if (areRemittancesSettled)
            // Remittances whose isSettled is null match neither filter and appear in no list.
            model.remittances?.filter { it.isSettled == true || (it.isSettled == false && it.status == "NADPLATA") }
                ?: emptyList()
        else
            model.remittances?.filter { it.isSettled == false } ?: emptyList()

        val elements: MutableList<GenericListItem> = mutableListOf()
        // Sections follow the order in which faculties first appear; remittances without a faculty
        // form one section whose title is built from a null name.
        val faculties = remittances.map { it.faculty }.distinct()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        faculties.forEach { unit ->
            val section = GenericListItemSection(unit?.name.getLangString())
            remittances
                .filter { it.faculty == unit }
                .sortedWith(RemittanceDateComparator<Any>(sdf))
                .forEach { remittance ->
                    val title = remittance.description.getLangString()
                    // The date is shown through its own toString; sdf is only handed to the
                    // comparator.
                    val subtitle = remittance.date.toString()
                    val item = RemittanceItem(remittance, section)
                    elements.add(
                        GenericListItemContent(
                            title = title,
                            description = subtitle,
                            description2 = null,
                            arguments = bundleOf("REMITTANCES_LIST_CONTENT" to item),
                            header = section
                        )
                    )
                }
        }
        return elements
    }

    // Content items are replaced by their remittance, other items are passed on unchanged
    override fun createAdapter(elements: List<GenericListItem>) =
        RemittanceAdapter(elements.mapNotNull {
            // Content rows without a RemittanceItem in their bundle are dropped by mapNotNull.
            if (it is GenericListItemContent) it.arguments.getSerializable("REMITTANCES_LIST_CONTENT") as? RemittanceItem
            else it
        })

    override val searchHintId = 0
}
