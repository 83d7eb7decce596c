/*
 * Builds the entries for a non-searchable list screen from a PelleBexModel. Five identifier codes
 * and three cards taken from the user and the model are wrapped as records. Records for which
 * isComplete() is false are dropped. Each remaining record travels to CardListAdapter inside a
 * list item's arguments.
 */
package pl.edu.velvaro.mobilny.eID

import app.base.Timestamped
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.university.CardListAdapter
import androidx.core.os.bundleOf
import eid.EidCard
import eid.EidCode
import eid.EidRecord
import eid.PelleBexModel
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R

class PelleBexFragment : UsosListFragment<Timestamped, EIdViewModel>(EIdViewModel::class) {
    override val titleRes = R.string.fragment_pellebex_title
    override val navigationItemId = R.id.nav_eID
    override val isSearchable: Boolean
        get() = false

    override val noItemsMessageId = R.string.eid_no_items

    override val searchHintId: Int
        get() = 0

    override fun createAdapter(elements: List<GenericListItem>) = CardListAdapter(elements)

    override fun createElements(model: Timestamped): List<GenericListItem> {
        // The model is expected to be a PelleBexModel; any other Timestamped makes this cast throw
        // ClassCastException.
        val cardHolder = model as PelleBexModel
        val user = cardHolder.user
        // Entries are created even when their value is null, for example the OS id when the OsId
        // feature is off or a missing card; only the isComplete filter below decides which ones
        // are shown, and the listed order is kept.
        val ids: MutableList<EidRecord> = mutableListOf(
            EidCode(getString(R.string.eid_pesel), user.pesel),
            EidCode(getString(R.string.eid_student_number), user.studentNumber),
            EidCode(
                getString(R.string.eid_os_id),
                user.id?.takeIf { FeaturesChecker.isEnabled(Feature.ModuleElement.EId.OsId) }
            ),
            EidCode(getString(R.string.eid_orcid), user.externalIds?.orcid),
            EidCode(getString(R.string.eid_pbn_id), user.externalIds?.pbnId),
            EidCard(getString(R.string.eid_student_card), user, cardHolder.findCardByType(CardType.STUDENT)),
            EidCard(getString(R.string.eid_phd_card), user, cardHolder.findCardByType(CardType.PHD)),
            EidCard(getString(R.string.eid_staff_card), user, cardHolder.findCardByType(CardType.STAFF))
        )
        // keep only entries that have something to show
        ids.removeAll { !it.isComplete() }
        // Title and subtitle are left empty, so the adapter must read the record from the
        // "LIST_ITEM" argument key.
        return ids.map { GenericListItemContent("", "", null, arguments = bundleOf("LIST_ITEM" to it)) }
    }

    /**
     * Returns the first card of that type, so any later duplicates are ignored, and returns null
     * when the model holds none.
     */
    private fun PelleBexModel.findCardByType(type: CardType) = cards.firstOrNull { it.type == type }
}
