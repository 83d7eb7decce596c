/*
 * Shows history entries, binding each content row to an UmailHistoryItemView built from the UMAIL
 * entry in that row's arguments. Item clicks are dropped through IgnoreBundleCallback, so the only
 * actions are the remove and resend callbacks, which the adapter hands to every bound view. Other
 * row types use GenericListAdapter.
 */
package umail.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import umail.model.UsosMailHistoryItemModel
import umail.ui.UmailHistoryItemView

class UmailHistoryAdapter(values: List<GenericListItem>,
                          onMessageRemove: (String) -> Unit,
                          onMessageResend: (String) -> Unit) :
        GenericListAdapter(values, IgnoreBundleCallback) {

    val onRemove: (String) -> Unit = onMessageRemove
    val onResend: (String) -> Unit = onMessageResend

    class HistoryViewHolder(item: UmailHistoryItemView) : RecyclerView.ViewHolder(item) {
        val historyView = item
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryViewHolder) {
            val item = items[position] as GenericListItemContent
            // Each content row's arguments must hold a UsosMailHistoryItemModel under UMAIL; a
            // missing or different value makes this cast throw.
            val umail = item.arguments.getSerializable("UMAIL") as UsosMailHistoryItemModel
            with(holder.historyView) {
                setInfoAboutUmail(umail)
                setOnMessageRemove(onRemove)
                setOnResend(this@UmailHistoryAdapter.onResend)
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only view type 2 gets a history view; every other type is built by the base adapter.
        return if (viewType == 2) {
            val view = UmailHistoryItemView(parent.context)
            view.layoutParams = createFullWidthLayoutParams()
            val changeBounds = TransitionSet()
            changeBounds.addTransition(ChangeBounds())
            changeBounds.setDuration(500)
            changeBounds.setInterpolator(FastOutLinearInInterpolator())
            // Animates changes to layout bounds inside the new view over 500 ms with a
            // fast-out-linear-in curve.
            TransitionManager.beginDelayedTransition(view, changeBounds)
            HistoryViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }


}
