/*
 * Inflates the payments dashboard layout into itself and exposes its amount text view for callers
 * to fill.
 */
package views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

class PaymentsDashboardView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context, null, 0) {

    val paymentAmount: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_dashboard, this)

        paymentAmount = findViewById(R.id.paymentAmount)

    }
}
