/*
 * Expandable card for a payment still due. The header shows the type and an expand button. The
 * details show the deadline, amount, interest, total, account number and description, along with
 * pay and copy-account buttons. The layout is inflated first, then the property initializers and
 * the second init block look up views in the header and detail containers. Header clicks use
 * ToPayHeaderClickListener, which calls toggleDetails; detail clicks go to a FragmentClickListener
 * built with this card and the code 1.
 */
package payments.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.groups2.FragmentClickListener
import app.util.ViewAnimUtils
import pl.poznan.ue.mobilny.R

class ToPayPaymentCard(context: Context) : RelativeLayout(context, null, NO_FLAGS) {
    init {
        // Inflated first so that the views below can be looked up
        LayoutInflater.from(context).inflate(R.layout.fragment_payment_to_pay_expandable_card, this)
    }

    /**
     * These run after the inflating init and before the next init, which needs
     * paymentTypeContainer and detailsContainer to be found already.
     */
    val paymentCard: CardView = findViewById(R.id.paymentContainer)
    val paymentTypeContainer = findViewById<LinearLayout>(R.id.paymentTypeContainer)
    val detailsContainer: ConstraintLayout = findViewById(R.id.paymentDetailContainer)
    val expandButton: ImageView

    // header
    val paymentTypeView: TextView

    //Details
    val deadlineView: TextView
    val amountView: TextView
    val interestLabelView: TextView
    val interestView: TextView
    val totalLabelView: TextView
    val totalView: TextView
    val accountNumberView: TextView
    val labelView: TextView
    val descriptionView: TextView
    /**
     * No click listeners are set on these two buttons here, so the caller must attach their
     * actions.
     */
    val payButton: Button
    val copyAccountNumberButton: Button

    init {
        expandButton = paymentTypeContainer.findViewById(R.id.btnShowMoreToPayPaymentInfo)
        paymentTypeView = paymentTypeContainer.findViewById(R.id.paymentType)

        deadlineView = detailsContainer.findViewById(R.id.tvPaymentDeadline)
        amountView = detailsContainer.findViewById(R.id.tvPaymentAmount)
        interestLabelView = detailsContainer.findViewById(R.id.textViewInterest)
        interestView = detailsContainer.findViewById(R.id.tvPaymentInterest)
        totalLabelView = detailsContainer.findViewById(R.id.textViewTotal)
        totalView = detailsContainer.findViewById(R.id.tvPaymentTotal)
        accountNumberView = detailsContainer.findViewById(R.id.tvPaymentAccountNumber)
        labelView = detailsContainer.findViewById(R.id.textView4)
        descriptionView = detailsContainer.findViewById(R.id.tvPaymentDescription)
        payButton = detailsContainer.findViewById(R.id.payButton)
        copyAccountNumberButton = detailsContainer.findViewById(R.id.copyPaymentAccountNumberButton)

        // Starts on the expand label; each call to toggleDetails replaces it.
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)

        paymentTypeContainer.setOnClickListener(ToPayHeaderClickListener(this))
        detailsContainer.setOnClickListener(FragmentClickListener(this, 1))
    }

    /**
     * Example: while the details are GONE, a call expands them against the card and sets the hide
     * label. A second call sees a visibility other than GONE, collapses them and restores the
     * expand label. The button rotates 180 degrees both times.
     */
    fun toggleDetails() {
        if (detailsContainer.visibility == View.GONE) {
            ViewAnimUtils.expandView(detailsContainer, paymentCard)
            expandButton.contentDescription = context.getString(R.string.accessibility_hide)
        } else {
            ViewAnimUtils.collapseView(detailsContainer)
            expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        }
        ViewAnimUtils.rotate180(expandButton)
    }

    companion object {
        private const val NO_FLAGS = 0
    }
}
