/*
 * Binds a list of units as selectable cards: each content row shows the UnitModel stored under
 * UNIT and takes its colors from the IS_SELECTED flag in the same arguments. Unlike
 * SelectableListAdapter, selection lives in each item's Bundle rather than in a separate list, and
 * clicks go to a ModeClickListener given this adapter and the item. Other row types fall back to
 * GenericListAdapter.
 */
package umail.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.resolveThemeAttribute
import attendance.ui.ModeClickListener
import android.os.Bundle
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import pl.edu.velvaro.mobilny.umail.views.UnitView
import pl.edu.velvaro.mobilny.units.UnitModel
import pl.poznan.ue.mobilny.R

class UnitSelectAdapter(val context: Context, values: List<GenericListItem>, onItemClick: (Bundle) -> Unit) : GenericListAdapter(values, onItemClick) {

    class UnitViewHolder(item: UnitView) : RecyclerView.ViewHolder(item) {
        val unitView = item
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UnitViewHolder) {
            holder.unitView.apply {
                val item = items[position] as GenericListItemContent
                val unit: UnitModel = item.arguments.getSerializable("UNIT") as UnitModel
                setUnit(unit)
                // The listener is rebuilt on each bind, so it always refers to the item now shown.
                setOnClickListener(ModeClickListener(5, this@UnitSelectAdapter, item))
                // A missing IS_SELECTED entry counts as unselected, so the card gets the normal
                // background and text colors.
                if (item.arguments.getBoolean("IS_SELECTED", false)) {
                    setCardBackgroundColor(this@UnitSelectAdapter.context.resolveThemeAttribute(R.attr.blueAccent))
                    setTextColor(this@UnitSelectAdapter.context.resolveThemeAttribute(R.attr.textColorReverse))
                } else {
                    setCardBackgroundColor(this@UnitSelectAdapter.context.resolveThemeAttribute(R.attr.cardBackground))
                    setTextColor(this@UnitSelectAdapter.context.resolveThemeAttribute(R.attr.textColor))
                }
            }
        } else {
            super.onBindViewHolder(holder, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            // The RecyclerView's context must be a FragmentActivity, or this cast throws when a
            // type 2 holder is created.
            val view = UnitView(parent.context as androidx.fragment.app.FragmentActivity)
            view.layoutParams = createFullWidthLayoutParams()
            val changeBounds = TransitionSet()
            changeBounds.addTransition(ChangeBounds())
            changeBounds.setDuration(500)
            changeBounds.setInterpolator(FastOutLinearInInterpolator())
            // Starts the same 500 ms bounds animation as the history adapter, on the newly created
            // unit view.
            TransitionManager.beginDelayedTransition(view, changeBounds)
            UnitViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

}
