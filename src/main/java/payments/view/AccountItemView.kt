/*
 * Builds one bank account row by inflating a fixed layout into itself and keeping references to
 * its faculty name, account number, currency, account name and copy button. It only looks the
 * children up; filling the texts and wiring the copy button is left to whoever reads the public
 * fields.
 */
package payments.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.poznan.ue.mobilny.R

class AccountItemView @JvmOverloads constructor(
    context: Context,
) : LinearLayout(context, null, 0) {

    val facultyName: TextView
    val accountNumber: TextView
    val currency: TextView
    val accountName: TextView
    val copyButton: Button

    init {
        // Inflating with this as the root attaches the layout as children first, so every lookup
        // below depends on this call running before it.
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_account_item, this)

        // Each id is searched only inside its own container, so the layout must keep these views
        // under those containers.
        val facultyContainer = findViewById<LinearLayout>(R.id.accountFacultyContainer)
        facultyName = facultyContainer.findViewById(R.id.tvFacultyName)

        val detailContainer = findViewById<ConstraintLayout>(R.id.accountDetailContainer)

        accountNumber = detailContainer.findViewById(R.id.tvAccountNumber)

        currency = detailContainer.findViewById(R.id.tvAccountCurrency)

        accountName = detailContainer.findViewById(R.id.tvAccountName)

        copyButton = detailContainer.findViewById(R.id.copyAccountNumberButton)
    }
}
