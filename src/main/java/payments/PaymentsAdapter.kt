/*
 * Shows a list of payments as cards of three kinds: a payment to pay, a plan to choose and a
 * chosen plan. Any other item goes to the GenericListAdapter base. getItemViewType maps the item's
 * class to a view type constant. onCreateViewHolder builds the matching card at full width and
 * wraps it in its holder. onBindViewHolder casts the item at that position back to the class its
 * holder stands for and fills the card, so type, holder and cast must stay in step or binding
 * fails with a ClassCastException.
 */
package payments

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import util.getLangString
import app.util.resolveThemeAttribute
import calendar.EntryClickListener
import payments.view.PlanCardView
import payments.view.PlanSelectCardView
import payments.view.ToPayPaymentCard
import pl.poznan.ue.mobilny.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PaymentsAdapter(values: List<GenericListItem>) :
        GenericListAdapter(values, ToPayBundleCallback) {

    /**
     * Each constant ties one item class in getItemViewType to one branch in onCreateViewHolder; a
     * value equal to one the base adapter returns would send its items to the wrong card.
     */
    companion object {
        const val VIEW_TYPE_TO_PAY_CARD = 1001
        const val VIEW_TYPE_PLAN_TO_CHOOSE_CARD = 1002
        const val VIEW_TYPE_PLAN_CHOSEN_CARD = 1003
    }

    class ToPayViewHolder(val binding: ToPayPaymentCard) : RecyclerView.ViewHolder(binding)
    class PlanToChooseViewHolder(val binding: PlanSelectCardView) :
            RecyclerView.ViewHolder(binding)

    class PlanChosenViewHolder(val binding: PlanCardView) : RecyclerView.ViewHolder(binding)

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ToPayPayment -> VIEW_TYPE_TO_PAY_CARD
            is PlanToChoosePayment -> VIEW_TYPE_PLAN_TO_CHOOSE_CARD
            is PlanChosenPayment -> VIEW_TYPE_PLAN_CHOSEN_CARD
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ToPayViewHolder) {
            // The cast holds because only ToPayPayment items get VIEW_TYPE_TO_PAY_CARD, and only
            // that type builds a ToPayViewHolder.
            val payment = items[position] as ToPayPayment
            val binding = holder.binding
            // A missing total, saldo or interest counts as 0.0 in the sums below.
            val totalAmount = payment.totalAmount ?: 0.0
            val saldo = payment.saldo ?: 0.0
            val interest = payment.interest ?: 0.0
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val deadline = payment.paymentDeadline
            // A null deadline fails at the first !!, and text that does not start with a
            // yyyy-MM-dd date makes parse throw; text after the date is ignored.
            val parsedDate = dateFormat.parse(deadline!!)!!
            // The parsed date is midnight at the start of the deadline day in the default time
            // zone, so the card counts as expired from the start of that day.
            val isExpired = parsedDate.before(Date())
            val currency = payment.currency
            val paymentTypeView = binding.paymentTypeView

            // A recycled holder may still show an earlier payment's interest and total rows.
            listOf(binding.interestLabelView, binding.interestView, binding.totalLabelView, binding.totalView)
                    .forEach { it.visibility = View.GONE }
            // Expired cards get the primary color header with white text and arrow; other cards get
            // the plain header back, as a recycled holder may keep an expired card's styling.
            if (isExpired) {
                val colorPrimary = binding.context.resolveThemeAttribute(R.attr.colorPrimary)
                binding.paymentTypeContainer.setBackgroundColor(colorPrimary)
                paymentTypeView.setTextColor(Color.WHITE)
                binding.expandButton.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp)
                // The interest and total rows appear only on expired cards with positive interest;
                // the total row shows totalAmount minus saldo, so it includes interest, while the
                // amount row below leaves interest out.
                if (interest > 0) {
                    binding.interestLabelView.visibility = View.VISIBLE
                    binding.interestView.visibility = View.VISIBLE
                    binding.interestView.text = TextUtils.join(" ",
                            listOfNotNull("%.2f".format(interest), currency?.id))
                    binding.totalLabelView.visibility = View.VISIBLE
                    binding.totalView.visibility = View.VISIBLE
                    binding.totalView.text = TextUtils
                            .join(" ", listOfNotNull("%.2f".format(totalAmount - saldo), currency?.id))
                }
            } else {
                binding.paymentTypeContainer.background = null
                paymentTypeView.setTextColor(binding.context.resolveThemeAttribute(R.attr.textColor))
                binding.expandButton.setImageResource(R.drawable.ic_expand_more_black_24dp)
            }
            paymentTypeView.text = getLangString(payment.type?.description)
            binding.deadlineView.text = deadline.substring(0, 10)
            // For total 150.0, saldo 20.0 and interest 10.0 the amount row shows 120.00, followed
            // by the currency id when one is set; %.2f uses the default locale's decimal
            // separator.
            binding.amountView.text = TextUtils.join(
                    " ", listOfNotNull("%.2f".format(totalAmount - saldo - interest), currency?.id))
            binding.accountNumberView.text = payment.accountNumber

            // Blank descriptions hide both the label and the text; other descriptions show them.
            if (getLangString(payment.description).isBlank()) {
                binding.labelView.visibility = View.GONE
                binding.descriptionView.visibility = View.GONE
            } else {
                binding.labelView.visibility = View.VISIBLE
                binding.descriptionView.visibility = View.VISIBLE
                binding.descriptionView.text = getLangString(payment.description)
            }

            binding.copyAccountNumberButton.setOnClickListener(EntryClickListener(
                    2,
                    payment, binding
            ))
            // No online payment is offered, so the pay button stays hidden.
            binding.payButton.visibility = View.GONE
        } else if (holder is PlanToChooseViewHolder) {
            // Plan cards get their type label set here; the rest of the card reads the payment
            // through cardData.
            val payment = items[position] as PlanToChoosePayment
            val binding = holder.binding
            binding.paymentTypeView.text = getLangString(payment.type?.description)
            binding.cardData = payment
        } else if (holder is PlanChosenViewHolder) {
            val payment = items[position] as PlanChosenPayment
            val binding = holder.binding
            binding.paymentTypeView.text = getLangString(payment.type?.description)
            binding.cardData = payment
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Cards are built in code, and applyFullWidthLayout is run on each before it is wrapped in its
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TO_PAY_CARD -> {
                val view = ToPayPaymentCard(parent.context)
                applyFullWidthLayout(view)
                ToPayViewHolder(view)
            }
            VIEW_TYPE_PLAN_TO_CHOOSE_CARD -> {
                val view = PlanSelectCardView(parent.context)
                applyFullWidthLayout(view)
                PlanToChooseViewHolder(view)
            }
            VIEW_TYPE_PLAN_CHOSEN_CARD -> {
                val view = PlanCardView(parent.context)
                applyFullWidthLayout(view)
                PlanChosenViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
