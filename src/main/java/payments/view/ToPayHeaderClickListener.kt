/*
 * Toggles the given to-pay card's details on every click, whatever view was clicked.
 */
package payments.view

import android.view.View

class ToPayHeaderClickListener(val card: ToPayPaymentCard) : View.OnClickListener {
    override fun onClick(v: View) = card.toggleDetails()
}
