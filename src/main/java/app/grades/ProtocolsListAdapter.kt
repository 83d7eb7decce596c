/*
 * Extends the generic list adapter so that rows of view type 2 are built and bound here as
 * protocol row views, while every other view type goes to the superclass. Binding fills three text
 * lines, hides the empty description lines, attaches a click listener, and gives the first row of
 * each section its section title as content description.
 */
package app.grades

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.grades.ui.ProtocolListItemView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import ui.actions.ActionClickListener

class ProtocolsListAdapter(values: List<GenericListItem>,
                           onItemClick: (Bundle) -> Unit)
    : GenericListAdapter(values, onItemClick) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 2 is rendered with the protocol row view
        return if (viewType == 2) {
            val view = ProtocolListItemView(parent.context)

            applyFullWidthLayout(view)

            ItemViewHolder(view)
        } else {
            // Every view type other than 2 is created by the base adapter.
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only holders made by the type 2 branch reach this path, and their rows must be
        // GenericListItemContent or the cast throws.
        if (holder is ItemViewHolder) {
            val contentItem = items[position] as GenericListItemContent
            // The short-circuit keeps position 0 from reading items[-1]; with headers A, A, B at
            // positions 0, 1, 2, positions 0 and 2 start a section and position 1 does not.
            val isFirstInSection = position == 0
                    || contentItem.header != items[position - 1].header

            // The title is null for later rows in a section and for headers that are not
            // GenericListItemSection.
            val groupTitle = if (isFirstInSection) {
                (contentItem.header as? GenericListItemSection)?.sectionTitle
            } else {
                null
            }

            with(holder.itemView) {
                textViewTopText.text = contentItem.title

                val description = contentItem.description

                textViewMiddleText.text = description

                val secondaryDescription = contentItem.description2

                textViewBottomText.text = secondaryDescription

                // GONE makes an empty line take no space; description is read as non-null, while
                // description2 may be null, which also hides its line.
                textViewMiddleText.visibility = if (description.isBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                textViewBottomText.visibility = if (secondaryDescription.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                setOnClickListener(ActionClickListener(3, this@ProtocolsListAdapter, contentItem))
                // Rows that do not start a section get null, which clears a title left on a
                // recycled view.
                contentDescription = groupTitle
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    class ItemViewHolder(val itemView: ProtocolListItemView) : RecyclerView.ViewHolder(itemView)
}
