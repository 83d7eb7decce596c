/*
 * Builds the content for confirming a plan choice. It inflates its layout, looks up the four plan
 * text views inside the plan ConstraintLayout, and wires the confirm and cancel buttons to
 * listeners built with this view and the code 2. showChoiceDialog then opens its own AlertDialog
 * around a PlanChosenDialogView, whose content depends on whether the plan was chosen. The plan
 * field supplies the installment count shown in the chosen case.
 */
package payments.view

import admindocument.ActionClickListener
import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import views.ClickHandler
import payments.InstallmentPlanItem
import pl.poznan.ue.mobilny.R

class PlanChoiceView @JvmOverloads
constructor(context: FragmentActivity) : LinearLayout(context, null, NO_FLAGS) {
    val paymentTypeView: TextView
    val installmentNumberView: TextView
    val currencyView: TextView
    val totalToPayView: TextView
    var choiceConfirmationDialog: AlertDialog? = null

    // Plan whose installments showChoiceDialog counts; a null plan or a null installment list
    // counts as 0.
    var plan: InstallmentPlanItem? = null

    var onPlanChosen: (String) -> Boolean = { false }

    init {
        // Must run before the lookups below, which search the children this inflation adds to this
        // view.
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_confirm_plan_choice_dialog, this)

        val planConstraintLayout = this.findViewById<ConstraintLayout>(R.id.planConstraintLayout)
        paymentTypeView = planConstraintLayout.findViewById(R.id.tvPaymentType)
        installmentNumberView = planConstraintLayout.findViewById(R.id.tvInstallmentPlanNumber)
        currencyView = planConstraintLayout.findViewById(R.id.tvPlanCurrency)
        totalToPayView = planConstraintLayout.findViewById(R.id.tvTotalToPay)

        val confirmPlanChoiceButton = findViewById<Button>(R.id.confirmPlanChoiceButton)
        val cancelPlanChoiceButton = findViewById<Button>(R.id.cancelPlanChoiceButton)

        confirmPlanChoiceButton.setOnClickListener(ActionClickListener(this, 2))
        cancelPlanChoiceButton.setOnClickListener(ClickHandler(this, 2))
    }

    // Example: a plan with 3 installments formats the installments_number string with 3; isChosen
    // false leaves that text unset. The dialog is given to the view as choiceInfoDialog before it
    // is shown, and touches outside it do not close it.
    fun showChoiceDialog(isChosen: Boolean) {
        val view =
            if (isChosen) {
                PlanChosenDialogView(context, true).also {
                    val installmentsCount = plan?.installments?.size ?: 0
                    it.installmentsNumber?.text = it.context.getString(R.string.payments_installments_number, installmentsCount)
                }
            } else {
                PlanChosenDialogView(context, false)
            }
        AlertDialog.Builder(context)
            .setView(view)
            .create()
            .also {
                view.choiceInfoDialog = it
                it.setCanceledOnTouchOutside(false)
                it.show()
            }
    }

    companion object {
        private const val NO_FLAGS = 0
    }
}
