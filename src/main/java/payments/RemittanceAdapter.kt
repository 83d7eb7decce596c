/*
 * Binds RemittanceItem entries to full-width RemittanceView rows under view type 2, filling
 * amount, date and description, and showing the remaining amount only when above zero; other items
 * go to GenericListAdapter.
 */
package payments

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import util.getLangString
import payments.view.RemittanceView

class RemittanceAdapter(values: List<GenericListItem>) :
    GenericListAdapter(values, RemittanceBundleCallback) {


    class RemittanceViewHolder(val view: RemittanceView) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int = when {
        items[position] is RemittanceItem -> 2
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RemittanceViewHolder -> {
                val item = items[position] as RemittanceItem
                val view = holder.view
                view.apply {
                    val remittance = item.remittance

                    // The amount uses two decimals in the default locale, then a space and the
                    // currency id; listOfNotNull drops a missing currency, so 12.5 with none shows
                    // 12.50.
                    amountView.text = listOfNotNull(
                        "%.2f".format(remittance.amount),
                        remittance.currency?.id
                    ).joinToString(" ")

                    // Keeps the first ten characters of the date; a null date gives null text, and
                    // a shorter string makes substring throw.
                    dateView.text = remittance.date?.substring(0, 10)

                    descriptionView.text = remittance.description.getLangString()

                    // A null remaining amount counts as zero, so the remaining row is hidden.
                    if ((remittance.remaining ?: 0.0) > 0.0) {
                        // Visibility is set on every bind, so a recycled view that showed a
                        // remainder hides it for a row with none.
                        remainingLabelView.visibility = View.VISIBLE

                        remainingView.visibility = View.VISIBLE
                        // Formatted like the amount, so 3.0 with currency id X becomes 3.00 X.
                        remainingView.text = listOfNotNull(
                            "%.2f".format(remittance.remaining ?: 0.0),
                            remittance.currency?.id
                        ).joinToString(" ")
                    } else {
                        // Label and value are hidden together so no label shows without its value.
                        remainingLabelView.visibility = View.GONE
                        remainingView.visibility = View.GONE
                    }

                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Type 2 matches getItemViewType, so only RemittanceItem rows reach the cast in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            2 -> RemittanceViewHolder(
                RemittanceView(parent.context).also { applyFullWidthLayout(it) }
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }

}
