/*
 * Shows InstallmentPlanItem entries as full-width InstallmentPlanCardView rows under view type 0,
 * passing other items to GenericListAdapter. Each card gets the adapter's onPlanChosen callback
 * once, when created, and fills itself from the item through bind.
 */
package payments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import payments.view.InstallmentPlanCardView

class InstallmentPlanAdapter(
    values: List<GenericListItem>,
    val onPlanChosen: (String) -> Boolean
) : GenericListAdapter(values, InstallmentBundleCallback) {

    //Make itemviews
    class InstallmentViewHolder(val view: InstallmentPlanCardView) :
        RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * Type 0 must match the 0 branch in onCreateViewHolder; only those holders reach the
     * InstallmentPlanItem cast below.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is InstallmentPlanItem -> 0
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is InstallmentViewHolder -> {
                val item = items[position] as InstallmentPlanItem
                val view = holder.view
                view.bind(item)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> InstallmentViewHolder(
                InstallmentPlanCardView(
                    parent.context
                ).also { applyFullWidthLayout(it) }.apply {
                    // The labelled this picks the adapter's callback, not the card's own property
                    // of the same name.
                    this.onPlanChosen = this@InstallmentPlanAdapter.onPlanChosen
                }
            )

            else -> super.onCreateViewHolder(parent, viewType)
        }
}
