/*
 * Binds selectable list cards: each content row takes its text from the item's arguments and its
 * style from whether the item is in selectedItems. That list is the caller's own instance, so
 * SelectClickListener changes it directly and the caller sees the selection, while this adapter
 * only reads it when binding. Rows of other kinds go to the base GenericListAdapter.
 */
package umail.adapters

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.resolveThemeAttribute
import pl.poznan.ue.mobilny.R

class SelectableListAdapter(val context: Context,
                            val appendDescription: Boolean,
                            val stableIds: Boolean,
                            val selectable: Boolean,
                            val items2: List<GenericListItem>,
                            val selectedItems: MutableList<GenericListItemContent>,
                            onItemClick: (Bundle) -> Unit) : GenericListAdapter(items2, onItemClick) {


    /**
     * Stable ids are used only when stableIds is set; otherwise every row reports
     * RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return if (stableIds) {
            super.getItemId(position)
        } else {
            RecyclerView.NO_ID
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            val item = items[position] as GenericListItemContent
            val isCustom = item.arguments.getBoolean("UMAIL_IS_CUSTOM")
            val terms = item.arguments.getString("UMAIL_TERM_ID")
            var description = item.description
            // The accessibility text falls back to the visible description when there is no
            // UMAIL_ACCESSIBILITY entry.
            var descriptionAccess = item.arguments.getString("UMAIL_ACCESSIBILITY", description)
            // Only non-custom items that have a term get the prefix: term "T1" and description
            // "Group A" give "T1, Group A". A null or empty term leaves the text as it is.
            if (appendDescription && !isCustom && !terms.isNullOrEmpty()) {
                description = TextUtils.join(", ", listOf(terms, description))
                descriptionAccess = TextUtils.join(", ", listOf(terms, descriptionAccess))
            }
            // Spoken label for the card: title "Math" with access text "T1, Group A" gives "Math,
            // T1, Group A".
            val specificLabel = TextUtils.join(", ", arrayOf(item.title, descriptionAccess))
            with(holder.view) {
                with(binding) {
                    textViewCourseName.text = item.title
                    textViewDescription.text = description
                }
                setDescription(null)
                setIconDrawable(R.drawable.ic_check_white_48dp)
                setIconDrawableColor(this@SelectableListAdapter.context.resolveThemeAttribute(R.attr.textColorReverse))
                // A new listener is attached on every bind, so the position it holds matches the
                // row being shown.
                setOnClickListener(SelectClickListener(this@SelectableListAdapter, item, position))
                if (selectedItems.contains(item)) {
                    binding.cardView.setCardBackgroundColor(this@SelectableListAdapter.context.resolveThemeAttribute(R.attr.blueAccent))
                    setTextColor2(this@SelectableListAdapter.context.resolveThemeAttribute(R.attr.textColorReverse))
                    binding.container.contentDescription = this@SelectableListAdapter.context.getString(R.string.fragment_umail_group_selected_access, specificLabel)
                    isIconVisible = true
                } else {
                    binding.cardView.setCardBackgroundColor(this@SelectableListAdapter.context.resolveThemeAttribute(R.attr.cardBackground))
                    setTextColor2(this@SelectableListAdapter.context.resolveThemeAttribute(R.attr.textColor))
                    binding.container.contentDescription = this@SelectableListAdapter.context.getString(R.string.fragment_umail_group_unselected_access, specificLabel)
                    isIconVisible = false
                }
            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
