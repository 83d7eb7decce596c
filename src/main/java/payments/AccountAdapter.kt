/*
 * Binds AccountItem entries to full-width AccountItemView rows under view type 2 and leaves every
 * other item and type to GenericListAdapter. getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on that number.
 */
package payments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.listeners.DashboardClickListener
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import util.getLangString
import payments.view.AccountItemView

class AccountAdapter(values: List<GenericListItem>) :
    GenericListAdapter(values, AccountBundleCallback) {


    class AccountViewHolder(val view: AccountItemView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when {
        items[position] is AccountItem -> 2
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AccountViewHolder -> {
                // The cast holds because getItemViewType gives type 2 only for an AccountItem at
                // this position, so only such rows get an AccountViewHolder.
                val item = items[position] as AccountItem
                val view = holder.view
                view.apply {
                    facultyName.text = item.account.faculty?.name.getLangString()
                    accountNumber.text = item.account.accountNumber
                    currency.text = item.account.currency?.id
                    accountName.text = item.account.accountName.getLangString()
                    // The copy button's listener gets the code 2, the item and this view; a
                    // recycled view gets a fresh listener on each bind.
                    copyButton.setOnClickListener(DashboardClickListener(2, item, this))
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            2 -> AccountViewHolder(
                AccountItemView(parent.context).also { applyFullWidthLayout(it) }
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }

}
