/*
 * Expandable remittance row: the header holds the date and an expand button, and the detail
 * container holds the amount, description and remaining values. Clicks on the header and on the
 * details go to listeners built with this view and the code 2. toggleDetails shows or hides the
 * details with an animation and keeps the button's accessibility text in step.
 */
package payments.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.groups2.ActionClickListener
import app.util.ViewAnimUtils
import attendance.ui.RowClickListener
import pl.poznan.ue.mobilny.R

class RemittanceView(context: Context) : RelativeLayout(context, null, NO_FLAGS) {
    init {
        // Inflated first so that the views below can be looked up
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_remittance, this)
    }

    /**
     * Property initializers run in declaration order after the init above, so these lookups see
     * the inflated layout; placed before it, they would find no views.
     */
    val remittanceHeader: RelativeLayout =
        findViewById(R.id.remittanceHeaderContainer)
    val dateView: TextView = remittanceHeader.findViewById(R.id.tvRemittanceDate)
    val expandButton: ImageView =
        remittanceHeader.findViewById(R.id.btnShowMoreRemittanceInfo)

    val detailContainer: ConstraintLayout =
        findViewById(R.id.remittanceDetailContainer)
    val amountView: TextView = detailContainer.findViewById(R.id.tvRemittanceAmount)
    val descriptionView: TextView =
        detailContainer.findViewById(R.id.tvRemittanceDescription)
    val remainingLabelView: TextView =
        detailContainer.findViewById(R.id.remittanceRemainingText)
    val remainingView: TextView = detailContainer.findViewById(R.id.tvRemittanceRemaining)

    init {
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        remittanceHeader.setOnClickListener(ActionClickListener(this, 2))
        detailContainer.setOnClickListener(RowClickListener(this, 2))
    }

    /**
     * GONE is the collapsed state. If the details are GONE, they expand, with the header passed
     * along, and the label becomes hide. Any other visibility collapses them and restores the
     * expand label. The button turns 180 degrees in both cases.
     */
    fun toggleDetails() {
        if (detailContainer.visibility == View.GONE) {
            ViewAnimUtils.expandView(detailContainer, remittanceHeader)
            expandButton.contentDescription = context.getString(R.string.accessibility_hide)
        } else {
            ViewAnimUtils.collapseView(detailContainer)
            expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        }
        ViewAnimUtils.rotate180(expandButton)
    }

    companion object {
        private const val NO_FLAGS = 0
    }
}
