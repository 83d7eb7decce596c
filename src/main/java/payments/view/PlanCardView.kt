/*
 * Inflates the shared plan card layout into itself, keeps a handle to the payment type text, and
 * sends clicks on the type container to a ClickDispatcher built with the code 4, this card and the
 * context.
 */
package payments.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import payments.PlanChosenPayment
import pl.poznan.ue.mobilny.R
import app.groups2.ClickDispatcher

class PlanCardView(context: Context) : RelativeLayout(context, null, NO_FLAGS) {
    val paymentTypeView: TextView

    /**
     * Holds the payment this card shows; it stays null until the caller assigns it.
     */
    var cardData: PlanChosenPayment? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_plan_to_choose_or_chosen_card, this)

        val paymentTypeContainer = findViewById<LinearLayout>(R.id.paymentTypeContainer)
        paymentTypeView = paymentTypeContainer.findViewById(R.id.paymentType)

        paymentTypeContainer.setOnClickListener(ClickDispatcher(4, this, context))
    }

    companion object {
        private const val NO_FLAGS = 0
    }
}
