package pl.edu.velvaro.mobilny.attendance

import androidx.recyclerview.widget.RecyclerView

import attendance.AttendanceSummaryAdapter
import attendance.ui.AttendanceSummaryModel
import attendance.ui.StatsItem
import attendance.ui.SummaryItem
import app.base.Timestamped

import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

class AttendanceSummaryFragment : UsosListFragment(AttendanceSummaryViewModel::class) {
    override val titleRes = R.string.attendance_summary_stats_title
    override val navigationItemId = R.id.nav_attendance
    override val showInNavigation = true
    /**
     * Zero means no empty-state icon or text is supplied; the header item is always present, so
     * the list is never empty.
     */
    override val emptyStateIconRes: Int
        get() = 0
    override val emptyStateTextRes: Int
        get() = 0
    override val isRefreshable: Boolean
        get() = false

    override fun createAdapter(elements: List<Any>): RecyclerView.Adapter<*> {
        return AttendanceSummaryAdapter(elements)
    }

    override fun buildItems(model: Timestamped?): List<Any> {
        // Throws ClassCastException for a null or different model type.
        val summaryModel = model as AttendanceSummaryModel

        val resultList = ArrayList<Any>()
        // The stats header always comes first, followed by one summary row per entry in map
        // iteration order.
        resultList.add(
            StatsItem(
                summaryModel.attendanceStats.values.toList()
            )
        )

        summaryModel.attendanceStats.forEach {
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
