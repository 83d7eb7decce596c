/*
 * Shows settled payments as cards, using view type 2 for SettledPayment items and the
 * GenericListAdapter base for anything else, with SettledBundleCallback passed to the base.
 * onCreateViewHolder builds a full-width SettledPaymentCard for type 2, and onBindViewHolder casts
 * the item back to SettledPayment and fills the card. A missing saldo or total counts as 0.0 when
 * amounts are chosen and formatted.
 */
package payments

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import util.getLangString
import payments.view.SettledPaymentCard

class SettledPaymentAdapter(values: List<GenericListItem>) :
    GenericListAdapter(values, SettledBundleCallback) {
    class SettledPaymentViewHolder(val binding: SettledPaymentCard) :
        RecyclerView.ViewHolder(binding)

    /**
     * The 2 returned here must match the branch in onCreateViewHolder; any other item class falls
     * back to the base adapter.
     */
    override fun getItemViewType(position: Int): Int {
        val element = items[position]
        return when (element) {
            is SettledPayment -> 2
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SettledPaymentViewHolder) {
            val payment = items[position] as SettledPayment
            val binding = holder.binding
            binding.paymentTypeView.text = getLangString(payment.type?.description)
            // The date shown is the first ten characters of the deadline; a null deadline leaves
            // the view empty.
            binding.lastRemittanceDateView.text = payment.paymentDeadline?.substring(0, 10)

            val saldo = payment.saldo ?: 0.0
            val originalAmount = payment.totalAmount ?: 0.0
            val currency = payment.currency

            // Shows the smaller of the saldo and the total amount
            val amount = if (saldo > originalAmount) {
                // A missing value counts as 0.00.
                // For example, saldo 120.0 and total 100.0 show 100.00.
                originalAmount
            } else {
                saldo
            }

            binding.amountView.text =
                TextUtils.join(" ", listOfNotNull("%.2f".format(amount), currency?.id))

            // The original amount row shows only when saldo is below the total: saldo 40.0 and
            // total 100.0 show 40.00 with 100.00 as the original, while equal values hide the row.
            if (saldo < originalAmount) {
                binding.originalDebtView.visibility = View.VISIBLE
                binding.originalAmountView.visibility = View.VISIBLE
                binding.originalAmountView.text =
                    TextUtils.join(" ", listOfNotNull("%.2f".format(originalAmount), currency?.id))
            } else {
                binding.originalDebtView.visibility = View.GONE
                binding.originalAmountView.visibility = View.GONE
            }
            val description = payment.description
            // Hides both the label and the text when the description is empty or whitespace.
            // Otherwise both are shown again, so a recycled card shows the new description.
            if (getLangString(description).isBlank()) {
                binding.descriptionLabelView.visibility = View.GONE
                binding.descriptionView.visibility = View.GONE
            } else {
                binding.descriptionLabelView.visibility = View.VISIBLE
                binding.descriptionView.visibility = View.VISIBLE
                binding.descriptionView.text = getLangString(description)
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Each card is built in code and given full-width layout before it is wrapped.
            2 -> {
                val view = SettledPaymentCard(parent.context)
                applyFullWidthLayout(view)
                SettledPaymentViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
