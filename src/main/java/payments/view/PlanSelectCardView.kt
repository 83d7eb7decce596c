/*
 * Uses the same card layout as PlanCardView but holds a PlanToChoosePayment. It keeps the payment
 * type text and sends clicks on the type container to a BoundClickListener built with 4, this card
 * and the context.
 */
package payments.view

import admindocument.BoundClickListener
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import payments.PlanToChoosePayment
import pl.poznan.ue.mobilny.R

class PlanSelectCardView(context: Context) : RelativeLayout(context, null, NO_FLAGS) {
    /**
     * Stays null until the caller sets the payment to show.
     */
    var cardData: PlanToChoosePayment? = null
    val paymentTypeView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_plan_to_choose_or_chosen_card, this)

        val paymentTypeContainer = this.findViewById<LinearLayout>(R.id.paymentTypeContainer)
        paymentTypeView = paymentTypeContainer.findViewById(R.id.paymentType)

        paymentTypeContainer.setOnClickListener(BoundClickListener(4, this, context))
    }

    companion object {
        private const val NO_FLAGS = 0
    }
}
