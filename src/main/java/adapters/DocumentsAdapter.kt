/*
 * Extends the generic list adapter with one extra view type. Items carrying a DocumentItem under
 * the DOCUMENT argument get a document view. Everything else falls back to the base adapter for
 * its type, creation and binding.
 */
package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import admindocument.AdministrativeDocumentView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.getLangTextOrDefault
import documents.DocumentItem

/**
 * Shows each document of the list as an [AdministrativeDocumentView] whose buttons report to the
 * given listeners; other items go to GenericListAdapter.
 */
class DocumentsAdapter(
    items: List<GenericListItem>,
    private val receiveListener: AdministrativeDocumentView.ReceiveDocumentListener,
    private val upoListener: AdministrativeDocumentView.UpoDocumentListener,
    private val updListener: AdministrativeDocumentView.UpdDocumentListener
) : GenericListAdapter(items, {}) {

    class DocumentViewHolder(val view: AdministrativeDocumentView) : RecyclerView.ViewHolder(view)

    // Null when the item is not content, has no arguments, or its DOCUMENT entry is absent or not
    // a DocumentItem; type and binding both use this one lookup so they agree.
    private fun documentAt(position: Int) =
        (items[position] as? GenericListItemContent)?.arguments?.getSerializable("DOCUMENT") as? DocumentItem

    override fun getItemViewType(position: Int): Int =
        if (documentAt(position) != null) VIEW_TYPE_DOCUMENT else super.getItemViewType(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val document = documentAt(position)
        if (holder is DocumentViewHolder && document != null) {
            // Listeners and contents are set again on every bind, since a recycled holder may have
            // shown another document.
            holder.view.receiveDocumentClickListener = receiveListener
            holder.view.getUPOClickListener = upoListener
            holder.view.getUPDClickListener = updListener
            holder.view.setAccessibilityTitle(getLangTextOrDefault(langDict = document.name))
            holder.view.setInfoAboutDocument(document)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_DOCUMENT) {
            DocumentViewHolder(AdministrativeDocumentView(parent.context).also { applyFullWidthLayout(it) })
        } else {
            super.onCreateViewHolder(parent, viewType)
        }

    companion object {
        /**
         * Must differ from every view type the base adapter returns, or base items would be
         * created as document views.
         */
        const val VIEW_TYPE_DOCUMENT = 1001
    }
}
