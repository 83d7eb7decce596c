/*
 * Extends the generic list adapter with four attendance row kinds: lists, course-group headers, an
 * add-from-timetable prompt and a summary button. getItemViewType maps each item class to a type
 * number, onCreateViewHolder builds a full-width view for that number, and onBindViewHolder wires
 * the view to the constructor callbacks through listener objects that receive this adapter. Any
 * other item or type falls through to the base adapter, so the numbers must match in both methods.
 */
package attendance.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import pl.edu.velvaro.mobilny.attendance.AttendanceListAttendanceItemView
import pl.edu.velvaro.mobilny.attendance.AttendanceListHeaderView
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import jalverel.ReceiveClickListener

class AttendanceListAdapter3(
    values: List<GenericListItem>,
    val onAddClick: () -> Unit,
    val onAddFromTimetableClick: () -> Unit,
    val onGotoSummaryClick: () -> Unit,
    val onListClick: (AttendanceList) -> Unit,
    val onLongClick: Function1<AttendanceList, Unit>,
    val onRemoveClick: (AttendanceList) -> Unit
) : GenericListAdapter(values, NoOpBundleFunction) {
    class AddTimetableViewHolder(val addTimetableView: AddTimetableView) : ViewHolder(addTimetableView)
    class AttendanceViewHolder(val attendanceView: AttendanceListAttendanceItemView) : ViewHolder(attendanceView)
    class HeaderViewHolder(val headerView: AttendanceListHeaderView) : ViewHolder(headerView)
    class SummaryViewHolder(val summaryView: AttendanceSummaryButton) : ViewHolder(summaryView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is AttendanceViewHolder -> {
                val list = (items[position] as ListsItem).list
                val view = holder.attendanceView
                view.setData(list)
                // Every listener and the remove button are set again on each bind because holders
                // are recycled; each lambda captures the list at this position.
                view.isRemoveButtonVisible = true
                view.binding.imageViewRemove.setOnClickListener { onRemoveClick(list) }
                view.setOnClickListener(ActionClickListener(0, this, list))
                view.setOnLongClickListener { onLongClick(list); true }
            }
            is HeaderViewHolder -> {
                val headerItem = items[position] as ListsHeaderItem
                // The !! throws if a header item has no course unit.
                val course = headerItem.courseUnit!!
                val view = holder.headerView
                view.bindCourse(course, headerItem.groupId.groupNumber, headerItem.classType)
                view.setOnClickListener(ReceiveClickListener(this, 1))
            }
            is AddTimetableViewHolder -> {
                val view = holder.addTimetableView
                view.setOnClickListener(StepperClickListener(this, 0))
            }
            is SummaryViewHolder -> {
                val view = holder.summaryView
                // With mode 0, ActionClickListener2 casts this adapter back and invokes
                // onGotoSummaryClick.
                view.setOnClickListener(ActionClickListener2(this, 0))
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * For example, a ListsHeaderItem at some position yields 5, and onCreateViewHolder then builds
     * a HeaderViewHolder for it.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is ListsItem -> 2
        is ListsHeaderItem -> 5
        is ListsAddFromTimetableItem -> 6
        is ListSummaryItem -> 7
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        2 -> AttendanceViewHolder(
            AttendanceListAttendanceItemView(parent.context)
                .also(GenericListAdapter::applyFullWidthLayout)
        )
        5 -> HeaderViewHolder(
            AttendanceListHeaderView(parent.context)
                .also(GenericListAdapter::applyFullWidthLayout)
        )
        6 -> AddTimetableViewHolder(
            AddTimetableView(parent.context)
                .also(GenericListAdapter::applyFullWidthLayout)
        )
        7 -> SummaryViewHolder(
            AttendanceSummaryButton(parent.context)
                .also(GenericListAdapter::applyFullWidthLayout)
        )
        else -> super.onCreateViewHolder(parent, viewType)
    }
}
