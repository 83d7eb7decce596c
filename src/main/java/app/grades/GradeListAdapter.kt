/*
 * Renders a fixed array of list items for grade editing as section headers, grade editors, a
 * grade-statistics panel, empty-state text and spacers. getItemViewType maps each item's class to
 * a type code, onCreateViewHolder builds the matching view for that code, and onBindViewHolder
 * casts the item back and fills the view. Grade items carry their StudentGrade in an arguments
 * bundle under "GRADE", and the statistics panel counts from those same bundles. When views are
 * recycled, grade editors save their state and the panel's open flag is written back into the
 * list.
 */
package app.grades

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.grades.ui.GradeEditSessionView
import app.grades.ui.ProtocolGradesInfoView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.listing.GenericListItemSpace
import app.listing.GenericListNoItems
import app.views.BaseNoElementsView
import app.views.BaseSpaceView
import app.views.TermItemView
import grade.GradeSessionEditModel
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade

class GradeListAdapter(
	private val values: Array<GenericListItem>,
	private val gradeValues: List<GradeValue>,
	private val onGradeSaveRequested: (GradeSessionEditModel) -> Unit,
	private val acquisitionDateChangeHandler: (String?, (String?) -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * The type codes are only compared between getItemViewType and onCreateViewHolder, so each
	 * code must map to exactly one holder class.
	 */
	companion object {

		private const val ITEM_TYPE_SECTION = 1
		private const val ITEM_TYPE_ITEM_GRADE = 2
		private const val ITEM_TYPE_ITEM_STATS_INFO = 3
		private const val ITEM_TYPE_EMPTY_INFO = 4
		private const val ITEM_TYPE_SPACE = 5
	}

	private class SectionHolder(val sectionView: TermItemView) : RecyclerView.ViewHolder(sectionView)

	private class GradeHolder(val gradeView: GradeEditSessionView) : RecyclerView.ViewHolder(gradeView)

	private class EmptyHolder(val emptyView: BaseNoElementsView) : RecyclerView.ViewHolder(emptyView)

	private class StatsHolder(val statsView: ProtocolGradesInfoView) : RecyclerView.ViewHolder(statsView)

	override fun getItemCount() = values.size

	/**
	 * Any item of another class throws, so the array may hold only these five kinds.
	 */
	override fun getItemViewType(position: Int): Int =
		when (val item = values[position]) {
			is GenericListItemSection -> ITEM_TYPE_SECTION
			is GenericListItemContent -> ITEM_TYPE_ITEM_GRADE
			is ListItemInfo -> ITEM_TYPE_ITEM_STATS_INFO
			is GenericListNoItems -> ITEM_TYPE_EMPTY_INFO
			is GenericListItemSpace -> ITEM_TYPE_SPACE
			else -> throw Exception("Invalid item type")
		}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

		when (holder) {
			is SectionHolder -> {
				val section = values[position] as GenericListItemSection
				holder.sectionView.setTerm(section.sectionTitle)
			}
			is GradeHolder -> {
				val item = values[position] as GenericListItemContent
				val grade = item.arguments.getSerializable("GRADE") as StudentGrade
				holder.gradeView.apply {
					bindGrade(grade, gradeValues)
					sessionTitle.text = item.title
					restoreState(item.arguments)
					// Callbacks are reassigned on every bind because holders are reused across
					// positions.
					this.onGradeSaveRequested = this@GradeListAdapter.onGradeSaveRequested
					setAcquisitionDateChangeHandler(this@GradeListAdapter.acquisitionDateChangeHandler)
				}
			}
			is StatsHolder -> {
				val item = values[position] as ListItemInfo
				// Collects the grade of every content item in the whole list, not just nearby
				// ones; bundles without a "GRADE" entry yield null and are dropped.
				val allGrades = values.mapNotNull { (it as? GenericListItemContent)?.arguments?.getSerializable("GRADE") as StudentGrade? }
				val gradeValuesToCounts = allGrades.groupBy { it.gradeValue?.symbol }
				// Counts follow the order of gradeValues and include zeros, and grades with a null
				// symbol are never counted. For example, symbols 3, 4 and 5 with two grades of 4
				// give (3,0), (4,2), (5,0).
				val data = gradeValues.mapNotNull { it.symbol }.map { symbol -> symbol to (gradeValuesToCounts[symbol]?.size ?: 0) }
				val isOpened = item.opened
				holder.statsView.bind(item, isOpened, data)
			}
			is EmptyHolder -> {
				val item = values[position] as GenericListNoItems
				holder.emptyView.setTerm(item.text)
			}
			is GenericListAdapter.SpaceViewHolder -> Unit
			else -> throw Exception("Invalid bind item type")
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// Every view fills the parent's width and is as tall as its content.
		val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)

		val ctx = parent.context

		return when (viewType) {
			ITEM_TYPE_SECTION ->
				SectionHolder(TermItemView(ctx).apply {
					layoutParams = lp
				})
			ITEM_TYPE_ITEM_GRADE -> {
				GradeHolder(GradeEditSessionView(ctx).apply {
					layoutParams = lp
				})
			}
			ITEM_TYPE_ITEM_STATS_INFO -> {
				StatsHolder(ProtocolGradesInfoView(ctx).apply {
					layoutParams = lp
				})
			}
			ITEM_TYPE_EMPTY_INFO -> {
				EmptyHolder(BaseNoElementsView(ctx).apply {
					layoutParams = lp
				})
			}
			ITEM_TYPE_SPACE -> {
				GenericListAdapter.SpaceViewHolder(BaseSpaceView(ctx).apply {
					layoutParams = lp
				})
			}
			else -> {
				throw Exception("Invalid create item type")
			}
		}
	}

	override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
		(holder as? GradeHolder)?.gradeView?.saveState()
		(holder as? StatsHolder)?.apply {
			// Only the first list element receives the panel's open flag, and only when it is a
			// ListItemInfo; onBindViewHolder later passes that flag back to the panel.
			val isOpened = statsView.isOpen
			(values.firstOrNull() as? ListItemInfo)?.opened = isOpened
		}
	}
}
