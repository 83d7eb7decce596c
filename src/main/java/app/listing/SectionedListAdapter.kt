/*
 * Narrows a GenericListAdapter to only the expandable-section entries of its input, remembering
 * where each sat in the original list. Counting, ids, view types and binding all read that
 * filtered list. View type 6 gets its own ExpandableSectionView holder, and other types are built
 * by the parent adapter. Content rows carry the section title for accessibility only when their
 * header differs from the row above.
 */
package app.listing

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.views.ExpandableSectionView
import app.views.TermItemView

import attendance.ui.ActionClickListener

import jalverel.ReceiveClickListener

import pl.poznan.ue.mobilny.R

class SectionedListAdapter (
    values: List<GenericListItem>,
    onItemClick: (android.os.Bundle) -> Unit
) : GenericListAdapter (values, onItemClick) {
    /**
     * Keeps ids in insertion order and ignores duplicates.
     */
    val selectedIds = LinkedHashSet<Int>()

    /**
     * Positions in values of each kept entry, parallel to items3: for [section, content,
     * expandable X, expandable Y], this is [2, 3] and items3 is [X, Y].
     */
    val sectionIndices: MutableList<Int>
    val items3: MutableList<GenericListItem>

    init {
        val withIndices = values.withIndex().filter { it.value is GenericListItemExpandableSection}

        sectionIndices = withIndices.map { it.index }.toMutableList()
        items3 = withIndices.map { it.value }.toMutableList()
    }

    /**
     * Only expandable sections count as rows.
     */
    override fun getItemCount() = items3.size

    /**
     * Returns the position unchanged as a Long, for example 4 becomes 4L.
     */
    fun getPositionId(position: Int) = position.toLong()

    /**
     * Uses the hash of the entry's header when it is a GenericListItemSection, and -1 otherwise,
     * so entries with equal headers get equal ids.
     */
    override fun getItemId(position: Int) = (items3[position].header as? GenericListItemSection)
        ?.hashCode()?.toLong() ?: -1L

    /**
     * The first matching class wins, and because items3 holds only expandable sections, the input
     * shown here yields type 6.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items3[position])
        {
            is GenericListNoItems -> 0
            is GenericListItemSection -> 1
            is GenericListItemContent -> 2
            is GenericListItemOnelineContent -> 3
            is GenericListItemSpace -> 4
            is GenericListItemExpandableSection -> 6
            else -> throw Exception("Invalid item type")
        }
    }

    /**
     * Each branch casts the entry at that position to the type its holder expects.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val items = items3
        when (holder) {
            is NoItemsViewHolder -> {
                val element = items[position] as GenericListNoItems
                holder.view.setTerm(element.text)
            }
            is SectionViewHolder -> {
                val element = items[position] as GenericListItemSection
                (holder.itemView as? TermItemView)
                    ?.setTerm(element.sectionTitle)
            }
            is ContentViewHolder -> {
                val element = items[position] as GenericListItemContent

                // Only the first item under a header announces the section title
                val setContentDesc = position == 0 || element.header != items[position - 1].header
                val header = element.header as? GenericListItemSection
                val contentDesc = if (setContentDesc) header?.sectionTitle else null

                val view = holder.view
                view.binding.textViewCourseName.text = element.title
                view.binding.textViewDescription.text = element.description
                view.setDescription(element.description2)
                // Action 0 routes the click back to this adapter's onItemClick with the element's
                // arguments.
                view.setOnClickListener(ClickActionHandler(0, this, element))
                // Assigning null clears a title left on a recycled view.
                view.contentDescription = contentDesc
            }
            is OnelineViewHolder -> {
                val element = items[position] as GenericListItemOnelineContent

                val setContentDesc = position == 0 || element.header != items[position - 1].header
                val headerTitle = (element.header as? GenericListItemSection)?.sectionTitle
                val contentDesc = if (setContentDesc) headerTitle else null

                val view = holder.view
                view.textView.text = element.title
                view.setOnClickListener(ActionClickListener(1, this, element))
                view.contentDescription = contentDesc
            }
            is SpaceViewHolder -> {}
            is ArrowViewHolder -> {
                val element = items[position] as GenericListItemExpandableSection
                // Both casts target the same view, so title and description land on one
                // ExpandableSectionView, and nothing is set if the view is another type.
                val contentView = holder.itemView as? ExpandableSectionView
                val descriptionView = holder.itemView as? ExpandableSectionView

                contentView?.contentView?.text = element.sectionTitle
                descriptionView?.description?.text = element.sectionDescription
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Rows fill the parent's width and wrap their content's height.
        val params = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return when (viewType) {
            // Only type 6 is built here, and every other type goes to the parent adapter.
            6 -> ArrowViewHolder(ExpandableSectionView(parent.context).apply {
                layoutParams = params }
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Binds from the entry's header rather than the entry itself, and does nothing when that
     * header is not a GenericListItemSection.
     */
    override fun bindSection(holder: SectionViewHolder, position: Int) {
        val section = items3[position].header as? GenericListItemSection

        if (section != null) {
            (holder.itemView as? TermItemView)?.setTerm(section.sectionTitle)
        }
    }

    class ArrowViewHolder(view: ExpandableSectionView) : RecyclerView.ViewHolder(view) {
        /**
         * The arrow lookup may return null, so the listener below is attached only when the image
         * exists.
         */
        val arrowView = view.findViewById<ImageView?>(R.id.img_arrow)

        init {
            // The listener is attached once when the holder is created, not on each bind.
            arrowView?.setOnClickListener(ReceiveClickListener(this, 2))
        }

        companion object {
            const val VIEW_TYPE = 0
        }
    }

}
