/*
 * Shows one installment plan as an expandable card. The header names the payment type and the
 * installment count, and the detail area lists each installment with its amount and deadline, plus
 * the plan total. Views are looked up once at creation. bind then copies a plan into them, shows
 * the default-plan and choice-date rows when they apply, greys out the choose button for a chosen
 * plan and rebuilds the installment rows through setInstallments. toggleDetails expands or
 * collapses the detail area and keeps the arrow's rotation and spoken description in step with it.
 */
package payments.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import admindocument.MultiClickListener as PlanChoiceClickListener
import app.util.ViewAnimUtils
import util.getLangString
import attendance.ui.ActionClickListener2
import payments.InstallmentPlanItem
import pl.poznan.ue.mobilny.R
import ui.dropdown.listeners.MultiClickListener

class InstallmentPlanCardView @JvmOverloads constructor(
    context: Context,
) : RelativeLayout(context, null, 0) {

    val installmentPlanContainer: CardView
    val paymentType: TextView
    val tvNumberOfInstallments: TextView
    val btnShowMorePlansInfo: ImageView
    val installmentPlansDetailContainer: ConstraintLayout
    val tvPlanCurrency: TextView
    val choiceDateText: TextView
    val tvChoiceDate: TextView
    val defaultInstallmentPlanText: TextView
    val tvAutomaticChoice: TextView
    val automaticChoiceText: TextView
    val installmentsLayout: LinearLayout
    val tvInstallmentsSum: TextView
    val choosePlanButton: Button
    /**
     * Last plan passed to bind; null until the first bind.
     */
    var installmentPlan: InstallmentPlanItem? = null
    /**
     * Callback taking a string and returning a Boolean; until it is replaced it answers false for
     * every input.
     */
    var onPlanChosen: (String) -> Boolean = AlwaysFalseStringPredicate


    init {
        // The layout must be inflated into this card before any lookup below, since every id is
        // searched among its children.
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_installment_plan_card, this)

        installmentPlanContainer = findViewById(R.id.installmentPlanContainer)

        val planHeaderContainer = findViewById<RelativeLayout>(R.id.planHeaderContainer)

        paymentType = planHeaderContainer.findViewById(R.id.paymentType)

        tvNumberOfInstallments = planHeaderContainer.findViewById(R.id.tvNumberOfInstallments)

        btnShowMorePlansInfo = planHeaderContainer.findViewById(R.id.btnShowMorePlansInfo)

        installmentPlansDetailContainer = findViewById(R.id.installmentPlansDetailContainer)

        tvPlanCurrency = installmentPlansDetailContainer.findViewById(R.id.tvPlanCurrency)

        choiceDateText = installmentPlansDetailContainer.findViewById(R.id.choiceDateText)

        tvChoiceDate = installmentPlansDetailContainer.findViewById(R.id.tvChoiceDate)

        defaultInstallmentPlanText = installmentPlansDetailContainer.findViewById(R.id.defaultInstallmentPlanText)

        tvAutomaticChoice = installmentPlansDetailContainer.findViewById(R.id.tvAutomaticChoice)

        automaticChoiceText = installmentPlansDetailContainer.findViewById(R.id.automaticChoiceText)

        installmentsLayout = installmentPlansDetailContainer.findViewById(R.id.installmentsLayout)

        tvInstallmentsSum = installmentPlansDetailContainer.findViewById(R.id.tvInstallmentsSum)

        choosePlanButton = installmentPlansDetailContainer.findViewById(R.id.choosePlanButton)

        // Starts with the expand text, the same text toggleDetails sets when it collapses the
        // details.
        btnShowMorePlansInfo.contentDescription = context.getString(R.string.accessibility_expand)
        planHeaderContainer.setOnClickListener(ActionClickListener2(this, 1))
        installmentPlansDetailContainer.setOnClickListener(MultiClickListener(this, 1))
        choosePlanButton.setOnClickListener(PlanChoiceClickListener(this, 1))
    }


    /**
     * Each installment row is inflated without a parent, which lint would otherwise flag; the row
     * layout's root must be a RelativeLayout or the cast below throws.
     */
    @SuppressLint("InflateParams")
    private fun setInstallments(plan: InstallmentPlanItem) {
        // Rows from an earlier bind are removed first; a plan with no installment list adds no rows.
        installmentsLayout.removeAllViews()
        for (installment in plan.installments.orEmpty()) {
            val inflater: LayoutInflater = LayoutInflater.from(context)
            // With a null root the row's own layout parameters from XML are not kept, so addView
            // gives it default ones from installmentsLayout.
            val inflated: View = inflater.inflate(R.layout.fragment_payments_installment, null)
            // Each row shows the installment number, the amount with two decimals in the default
            // locale followed by the plan's currency id if there is one (1234.5 with "EUR" gives
            // "1234.50 EUR", without a currency just "1234.50"), and the first 10 characters of
            // the payment date.
            val installmentLayout: RelativeLayout = inflated as RelativeLayout


            (installmentLayout.findViewById(R.id.tvInstallmentNumber) as TextView).text =
                context.getString(R.string.payments_installment_number, installment.number)

            (installmentLayout.findViewById(R.id.tvInstallmentAmount) as TextView).text = TextUtils.join(
                " ",
                listOfNotNull(
                    "%.2f".format(installment.amount),
                    plan.currency?.id
                )
            )

            (installmentLayout.findViewById(R.id.tvInstallmentDeadline) as TextView).text =
                installment.paymentDate?.substring(0, 10)


            installmentsLayout.addView(installmentLayout)
        }
    }

    /**
     * Fills every text from plan and records it in installmentPlan; date fields keep only their
     * first 10 characters, so a non-null date shorter than that makes substring throw.
     */
    fun bind(plan: InstallmentPlanItem) {
        installmentPlan = plan

        // A null isDefault counts as "N", so only the exact value "T" shows the default-plan and
        // automatic-choice rows; any other value leaves those views as they are.
        if ((plan.isDefault ?: "N") == "T") {
            defaultInstallmentPlanText.visibility = VISIBLE
            automaticChoiceText.visibility = VISIBLE
            tvAutomaticChoice.visibility = VISIBLE
            tvAutomaticChoice.text = plan.defaultChoiceDate?.substring(0, 10)
        }

        paymentType.text =
            plan.type?.description.getLangString()

        tvPlanCurrency.text =
            plan.currency?.id

        // The count is the size of the installment list, passed into the formatted string
        // resource.
        tvNumberOfInstallments.text = context.getString(
            R.string.payments_installments_number,
            plan.installments?.size
        )

        // Missing amounts count as 0.0: amounts 100.0, 250.5 and null sum to 350.5, shown as
        // "350.50" followed by the currency id when present (two decimals, default locale).
        tvInstallmentsSum.text = listOfNotNull(
            "%.2f".format(plan.installments?.sumOf { it.amount ?: 0.0 }),
            plan.currency?.id
        ).joinToString(" ")

        // A chosen plan shows its choice date only when that date is present and not blank, and
        // its choose button becomes inactive.
        if (plan.isPlanChosen) {
            if (!plan.dateOfPlanChoice.isNullOrBlank()) {
                choiceDateText.visibility = VISIBLE
                tvChoiceDate.visibility = VISIBLE
                tvChoiceDate.text = plan.dateOfPlanChoice?.substring(0, 10)
            }

            choosePlanButton.text =
                context.getString(R.string.payments_plan_chosen_button)

            choosePlanButton.background =
                context.getDrawable(R.drawable.button_inactive_grey_background)

            // This runs after init, where setOnClickListener made the button clickable, so
            // clearing the flag here is what keeps it off.
            choosePlanButton.isClickable = false
        }

        // Rows are replaced, not appended, so binding the same card twice keeps one installment
        // list.
        setInstallments(plan)
    }

    /**
     * A detail area that is GONE is expanded; any other visibility, including INVISIBLE, collapses
     * it. The arrow turns 180 degrees on every call and the description names the next action, so
     * both match the state only while every expand and collapse goes through here.
     */
    fun toggleDetails() {
        if (installmentPlansDetailContainer.visibility == View.GONE) {
            ViewAnimUtils.expandView(installmentPlansDetailContainer, installmentPlanContainer)
            btnShowMorePlansInfo.contentDescription = context.getString(R.string.accessibility_hide)
        } else {
            ViewAnimUtils.collapseView(installmentPlansDetailContainer)
            btnShowMorePlansInfo.contentDescription = context.getString(R.string.accessibility_expand)
        }
        ViewAnimUtils.rotate180(btnShowMorePlansInfo)
    }


}
