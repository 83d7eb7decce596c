package umail.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import me.UmailHistoryItemView
import m1.TransitionSet
import m1.d_2
import m1.n
import pl.edu.velvaro.mobilny.umail.UsosMailHistoryFragment.RemoveMessageRef
import pl.edu.velvaro.mobilny.umail.UsosMailHistoryFragment.ResendMessageRef
import umail.model.UsosMailHistoryItemModel
import z0.FastOutLinearInInterpolator

class UmailHistoryAdapter(values: List<GenericListItem>,
                          onMessageRemove: RemoveMessageRef,
                          onMessageResend: ResendMessageRef) :
        GenericListAdapter(values, IgnoreBundleCallback) {

    /**
     * The remove and resend references are stored as plain function types so they can be handed to
     * every bound view.
     */
    val onRemove: (String) -> Unit = onMessageRemove
    val onResend: (String) -> Unit = onMessageResend

    class HistoryViewHolder(item: UmailHistoryItemView) : RecyclerView.ViewHolder(item) {
        val historyView = item
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryViewHolder) {
            val item = items[position] as GenericListItemContent
            // Each history row must hold a UsosMailHistoryItemModel under UMAIL, or this cast
            // throws.
            val umail = item.arguments.getSerializable("UMAIL") as UsosMailHistoryItemModel
            with(holder.historyView) {
                setInfoAboutUmail(umail)
                // Handlers are reassigned on each bind because the view may have been recycled
                // from another row.
                setOnMessageRemove(onRemove)
                setOnResend(onResend)
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 2 is built here as a full-width history view with a 500 ms bounds transition;
        // other types fall back to the base adapter.
        return if (viewType == 2) {
            val view = UmailHistoryItemView(parent.context)
            view.layoutParams = createFullWidthLayoutParams()
            val changeBounds = TransitionSet()
            changeBounds.M(d_2())
            changeBounds.N(500)
            changeBounds.O(FastOutLinearInInterpolator())
            n.a(view, changeBounds)
            HistoryViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }


}
