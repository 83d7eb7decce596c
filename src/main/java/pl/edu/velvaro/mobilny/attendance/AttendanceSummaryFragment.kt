/*
 * Shows the attendance summary as a list with swipe refresh turned off. The list starts with a
 * stats header built from every student's statistics, followed by one summary row per student.
 * AttendanceListAdapter2 renders the rows.
 */
package pl.edu.velvaro.mobilny.attendance

import androidx.recyclerview.widget.RecyclerView

import attendance.ui.AttendanceListAdapter2
import attendance.ui.AttendanceSummaryModel
import attendance.ui.StatsItem
import attendance.ui.SummaryItem
import app.listing.GenericListItem

import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

class AttendanceSummaryFragment : UsosListFragment<AttendanceSummaryModel, AttendanceSummaryViewModel>(AttendanceSummaryViewModel::class) {
    override val titleRes = R.string.attendance_summary_stats_title
    override val navigationItemId = R.id.nav_attendance
    /**
     * Zero means no empty-state text or search hint is supplied; the header item is always
     * present, so the list is never empty.
     */
    override val noItemsMessageId: Int
        get() = 0
    override val searchHintId: Int
        get() = 0
    override val isSwipeRefreshEnabled: Boolean
        get() = false

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        return AttendanceListAdapter2(elements)
    }

    /**
     * The header comes first, and the rows follow in the map's iteration order. For example, three
     * students give four items.
     */
    override fun createElements(model: AttendanceSummaryModel): List<GenericListItem> {
        val summaryModel = model

        val resultList = ArrayList<GenericListItem>()
        resultList.add(
            StatsItem(
                summaryModel.studentStats.values.toList()
            )
        )

        summaryModel.studentStats.forEach {
            resultList.add(
                SummaryItem(
                    it.key,
                    it.value
                )
            )
        }

        return resultList
    }
}
