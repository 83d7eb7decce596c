/*
 * Builds the content of a dialog that either confirms a chosen plan or reports that choosing
 * failed, picking the layout from planChosen. Both layouts must contain the OK button id, because
 * its listener is set after either branch.
 */
package payments.view

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.listing.ClickDispatcher
import pl.poznan.ue.mobilny.R

class PlanChosenDialogView @JvmOverloads constructor(
    context: Context,
    planChosen: Boolean,
) : RelativeLayout(context, null, 0) {

    @JvmField
    var choiceInfoDialog: AlertDialog? = null

    /**
     * Only set for the chosen-plan layout; stays null after the error layout.
     */
    var installmentsNumber: TextView? = null

    init {
        if (planChosen) {
            LayoutInflater.from(context).inflate(R.layout.fragment_payments_plan_chosen_dialog, this)

            installmentsNumber = findViewById<TextView>(R.id.chosenPlanInstallmentsNumber)
        } else {
            LayoutInflater.from(context).inflate(R.layout.fragment_payments_plan_choosing_error_dialog, this)
        }

        val chosenPlanButton: Button = findViewById(R.id.planChosenOkButton)

        chosenPlanButton.setOnClickListener(ClickDispatcher(2, this, context))
    }

    fun setChoiceInfoDialog(dialog: AlertDialog) {
        choiceInfoDialog = dialog
    }
}
