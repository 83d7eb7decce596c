/*
 * Shows the user's payment accounts as a plain list that has no search and no swipe refresh.
 * createElements turns each account of the loaded UserPaymentsModel into a content item. The
 * item's title is the faculty name, its text is the account name, and it carries an AccountItem in
 * its arguments. createAdapter then takes those AccountItems back out and hands them to
 * AccountAdapter.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf
import app.base.Timestamped
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.payments.UserPaymentsModel
import util.getLangString
import payments.AccountAdapter
import payments.AccountItem
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

class AccountsFragment : UsosListFragment<Timestamped, PaymentsViewModel>(PaymentsViewModel::class) {

    override val titleRes = R.string.fragment_payments_title
    override val noItemsMessageId = R.string.payments_no_accounts
    override val searchHintId = 0
    override val isSearchable = false
    override val navigationItemId = R.id.nav_payments
    override val isSwipeRefreshEnabled = false

    /**
     * The cast throws if the model is not a UserPaymentsModel. A null accounts list yields an
     * empty list rather than null.
     */
    override fun createElements(model: Timestamped): List<GenericListItem> =
        (model as UserPaymentsModel).accounts?.map { account ->
            GenericListItemContent(
                account.faculty?.name.getLangString(),
                account.accountName.getLangString(),
                null,
                arguments = bundleOf("ACCOUNT_LIST_CONTENT" to AccountItem(account))
            )
        } ?: emptyList()

    // Content items are replaced by the account stored in their arguments; other items pass through.
    override fun createAdapter(elements: List<GenericListItem>) =
        AccountAdapter(
            elements.mapNotNull { item ->
                if (item is GenericListItemContent) {
                    // The safe cast gives null when the key is missing or holds another type, and
                    // mapNotNull then drops that item.
                    item.arguments.getSerializable("ACCOUNT_LIST_CONTENT") as? AccountItem
                } else {
                    item
                }
            }
        )
}
