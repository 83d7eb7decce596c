/*
 * Expandable card for a settled payment. The header holds the payment type and an expand button;
 * the details hold the last remittance date, amounts, original debt and description. The layout is
 * inflated first, then views are looked up inside the header and details containers. Header clicks
 * go to a DispatchClickListener and detail clicks to a ToggleClickListener, both built with this
 * card and the code 1. toggleDetails animates the details open or closed and updates the button's
 * accessibility text.
 */
package payments.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.groups2.DispatchClickListener
import app.util.ViewAnimUtils
import attendance.ui.ToggleClickListener
import pl.poznan.ue.mobilny.R

class SettledPaymentCard(context: Context) : RelativeLayout(context, null, NO_FLAGS) {
    init {
        // Inflated first so that the views below can be looked up
        LayoutInflater.from(context).inflate(R.layout.fragment_payment_settled_expandable_card, this)
    }

    /**
     * These run after the first init block and before the second, so detailsContainer already
     * exists when the second block searches inside it.
     */
    val paymentCard: CardView = findViewById(R.id.paymentContainer)
    val detailsContainer: ConstraintLayout = findViewById(R.id.paymentDetailContainer)
    val expandButton: ImageView

    //Header
    val paymentTypeView: TextView

    //Details
    val lastRemittanceDateView: TextView
    val amountView: TextView
    val originalDebtView: TextView
    val originalAmountView: TextView
    val descriptionLabelView: TextView
    val descriptionView: TextView

    init {
        val paymentTypeContainer = findViewById<LinearLayout>(R.id.paymentTypeContainer)
        expandButton = paymentTypeContainer.findViewById(R.id.btnShowMoreSettledPaymentInfo)
        paymentTypeView = paymentTypeContainer.findViewById(R.id.paymentType)

        lastRemittanceDateView = detailsContainer.findViewById(R.id.tvLastRemittanceDate)
        amountView = detailsContainer.findViewById(R.id.tvPaymentAmount)
        originalDebtView = detailsContainer.findViewById(R.id.textViewOriginalDebt)
        originalAmountView = detailsContainer.findViewById(R.id.tvPaymentOriginalAmount)
        descriptionLabelView = detailsContainer.findViewById(R.id.paymentDescriptionText)
        descriptionView = detailsContainer.findViewById(R.id.tvPaymentDescription)

        // Starts on the expand label; each call to toggleDetails swaps it.
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        paymentTypeContainer.setOnClickListener(DispatchClickListener(this, 1))
        detailsContainer.setOnClickListener(ToggleClickListener(1, this))
    }

    fun toggleDetails() {
        // GONE means collapsed. In that case the details expand against the card and the label
        // offers hide; otherwise they collapse and the label offers expand.
        if (detailsContainer.visibility == View.GONE) {
            ViewAnimUtils.expandView(detailsContainer, paymentCard)
            expandButton.contentDescription = context.getString(R.string.accessibility_hide)
        } else {
            ViewAnimUtils.collapseView(detailsContainer)
            expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        }
        ViewAnimUtils.rotate180(expandButton)
    }

    /**
     * Sets the description of the whole card, apart from the expand button's own description.
     */
    fun setAccessibilityTitle(title: String) {
        this.contentDescription = title
    }

    companion object {
        private const val NO_FLAGS = 0
    }
}
