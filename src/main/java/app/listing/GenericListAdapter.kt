/*
 * Shows a list of GenericListItem rows in a RecyclerView. Each item class maps to an integer view
 * type, gets a holder with a full-width view built in code, and has its fields bound into it.
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on one
 * class-to-type-to-holder mapping, because binding casts items[position] to the class its holder
 * expects. Tapping a content row hands that row's Bundle to onItemClick.
 */
package app.listing

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.decoration.ItemBinder
import app.views.BaseNoElementsView
import app.views.BaseSpaceView
import app.views.ListTextItemView
import app.views.TermItemView
import app.views.TestListItemView

open class GenericListAdapter(
	val items: List<GenericListItem>,
	val onItemClick: (Bundle) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemBinder<GenericListAdapter.SectionViewHolder> {

	class NoItemsViewHolder(val view: BaseNoElementsView) : RecyclerView.ViewHolder(view)
	class SectionViewHolder(view: TermItemView) : RecyclerView.ViewHolder(view)
	class ContentViewHolder(val view: TestListItemView) : RecyclerView.ViewHolder(view)
	class OnelineViewHolder(val view: ListTextItemView) : RecyclerView.ViewHolder(view)
	class SpaceViewHolder(view: BaseSpaceView) : RecyclerView.ViewHolder(view)

	companion object {
		fun createFullWidthLayoutParams(): RecyclerView.LayoutParams {
			return RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT
			)
		}

		/**
		 * Replaces whatever layout params the view had with full-width, content-height ones.
		 */
		fun applyFullWidthLayout(view: ViewGroup) {
			view.layoutParams = createFullWidthLayoutParams()
		}
	}

	/**
	 * Reuses view type 1, so section holders built here are the same kind as those from
	 * onCreateViewHolder.
	 */
	final override fun createSectionViewHolder(parent: ViewGroup): SectionViewHolder {
		return onCreateViewHolder(parent, 1) as SectionViewHolder
	}

	/**
	 * Binds from the row's header, not the row itself; a header that is not a
	 * GenericListItemSection leaves the holder unbound.
	 */
	override fun bindSection(holder: SectionViewHolder, position: Int) {
		val item = items[position].header as? GenericListItemSection ?: return
		(holder.itemView as? TermItemView)?.setTerm(item.sectionTitle)
	}

	/**
	 * Rows with equal section headers get the same id, from the data-class hashCode of title and
	 * header; rows without such a header give -1.
	 */
	override fun getItemId(position: Int): Long {
		return (items[position].header as? GenericListItemSection)?.hashCode()?.toLong() ?: -1
	}

	override fun getItemCount(): Int = items.size

	/**
	 * Any other item class throws, so each class put in the list needs a type here and a matching
	 * branch in onCreateViewHolder.
	 */
	override fun getItemViewType(position: Int): Int {
		return when (items[position]) {
			is GenericListNoItems -> 0
			is GenericListItemSection -> 1
			is GenericListItemContent -> 2
			is GenericListItemOnelineContent -> 3
			is GenericListItemSpace -> 4
			else -> throw Exception("Invalid item type")
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is NoItemsViewHolder -> {
				val item = items[position] as GenericListNoItems
				holder.view.setTerm(item.text)
			}
			is SectionViewHolder -> {
				val item = items[position] as GenericListItemSection
				(holder.itemView as? TermItemView)?.setTerm(item.sectionTitle)
			}
			is ContentViewHolder -> {
				val item = items[position] as GenericListItemContent
				// Headers compare by equals; with headers S, S, T only positions 0 and 2 count as
				// first, so only those carry the section title as content description.
				val firstOccurrence = position == 0 || item.header != items[position - 1].header
				val descriptionText = if (firstOccurrence) (item.header as? GenericListItemSection)?.sectionTitle else null
				holder.view.binding.textViewCourseName.setText(item.title)
				holder.view.binding.textViewDescription.setText(item.description)
				holder.view.setDescription(item.description2)
				// The listener and content description are set on every bind, null included,
				// because a recycled view keeps the previous row's values.
				holder.view.setOnClickListener { onItemClick(item.arguments) }
				holder.view.contentDescription = descriptionText
			}
			is OnelineViewHolder -> {
				val item = items[position] as GenericListItemOnelineContent
				val firstOccurrence = position == 0 || item.header != items[position - 1].header
				val header = item.header
				val descriptionText = if (firstOccurrence) (header as? GenericListItemSection)?.sectionTitle else null
				holder.view.textView.setText(item.title)
				holder.view.setOnClickListener { onItemClick(item.arguments) }
				holder.view.contentDescription = descriptionText
			}
			is SpaceViewHolder -> {
				// nothing to bind
			}
			else -> throw Exception("Invalid bind item type")
		}
	}

	/**
	 * Views are built in code rather than inflated, so each one gets its layout params set here.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			0 -> {
				val view = BaseNoElementsView(parent.context)
				applyFullWidthLayout(view)
				NoItemsViewHolder(view)
			}
			1 -> {
				val view = TermItemView(parent.context)
				applyFullWidthLayout(view)
				SectionViewHolder(view)
			}
			2 -> {
				val view = TestListItemView(parent.context)
				applyFullWidthLayout(view)
				ContentViewHolder(view)
			}
			3 -> {
				val view = ListTextItemView(parent.context)
				applyFullWidthLayout(view)
				OnelineViewHolder(view)
			}
			4 -> {
				val view = BaseSpaceView(parent.context)
				applyFullWidthLayout(view)
				SpaceViewHolder(view)
			}
			else -> throw Exception("Invalid create item type")
		}
	}
}
