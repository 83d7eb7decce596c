/*
 * Shows attendance statistics in an expandable card, with one histogram chart and one label for
 * each attendance mode. The constructor inflates the layout, binds its children and maps each of
 * four modes to its chart and label. A tap on the overlay goes to ToggleClickListener mode 0,
 * which expands or collapses the details group. setData fills each chart with how many entries
 * hold each count, and it hides modes in which no entry has a count above zero.
 */
package attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AttendanceSummaryStatsBinding
import pl.edu.velvaro.mobilny.attendance.StatisticsChartView
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.poznan.ue.mobilny.R

class AttendanceSummaryView2(context: Context) : LinearLayout(context, null, 0) {
    val binding: AttendanceSummaryStatsBinding
    /**
     * These maps are keyed only by the four modes listed in init; setData reads them with
     * getValue, which throws for any other mode.
     */
    val labelViews: Map<AttendanceMode, TextView>
    val chartViews: Map<AttendanceMode, StatisticsChartView>

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.attendance_summary_stats, this, false)
        addView(view)
        view.findViewById<Barrier>(R.id.barrier) ?: throw missingView(view, R.id.barrier)
        val btnExpand = view.findViewById<ImageView>(R.id.btnExpand) ?: throw missingView(view, R.id.btnExpand)
        val chartAbsent = view.findViewById<StatisticsChartView>(R.id.chartAbsent) ?: throw missingView(view, R.id.chartAbsent)
        val chartIntramural = view.findViewById<StatisticsChartView>(R.id.chartIntramural) ?: throw missingView(view, R.id.chartIntramural)
        val chartJustified = view.findViewById<StatisticsChartView>(R.id.chartJustified) ?: throw missingView(view, R.id.chartJustified)
        val chartRemote = view.findViewById<StatisticsChartView>(R.id.chartRemote) ?: throw missingView(view, R.id.chartRemote)
        val clickableOverlay = view.findViewById<View>(R.id.clickableOverlay) ?: throw missingView(view, R.id.clickableOverlay)
        view.findViewById<TextView>(R.id.description) ?: throw missingView(view, R.id.description)
        val groupDetails = view.findViewById<ConstraintLayout>(R.id.groupDetails) ?: throw missingView(view, R.id.groupDetails)
        val labelAbsent = view.findViewById<TextView>(R.id.labelAbsent) ?: throw missingView(view, R.id.labelAbsent)
        val labelIntramural = view.findViewById<TextView>(R.id.labelIntramural) ?: throw missingView(view, R.id.labelIntramural)
        val labelJustified = view.findViewById<TextView>(R.id.labelJustified) ?: throw missingView(view, R.id.labelJustified)
        val labelRemote = view.findViewById<TextView>(R.id.labelRemote) ?: throw missingView(view, R.id.labelRemote)
        view.findViewById<View>(R.id.separator) ?: throw missingView(view, R.id.separator)
        // The cast requires the inflated layout root to be a CardView; otherwise construction
        // fails with a ClassCastException.
        binding = AttendanceSummaryStatsBinding(
            view as CardView,
            btnExpand,
            chartAbsent,
            chartIntramural,
            chartJustified,
            chartRemote,
            clickableOverlay,
            groupDetails,
            labelAbsent,
            labelIntramural,
            labelJustified,
            labelRemote,
        )

        labelViews = mapOf(
            AttendanceMode.INTRAMURAL to binding.labelIntramural,
            AttendanceMode.REMOTE to binding.labelRemote,
            AttendanceMode.JUSTIFIED_ABSENCE to binding.labelJustified,
            AttendanceMode.ABSENCE to binding.labelAbsent,
        )

        chartViews = mapOf(
            AttendanceMode.INTRAMURAL to binding.chartIntramural,
            AttendanceMode.REMOTE to binding.chartRemote,
            AttendanceMode.JUSTIFIED_ABSENCE to binding.chartJustified,
            AttendanceMode.ABSENCE to binding.chartAbsent,
        )

        binding.clickableOverlay.setOnClickListener(ToggleClickListener(0, this))
    }

    fun setData(data: List<Map<AttendanceMode, Int>>) {
        // Modes are visited in enum declaration order and the loop stops at PRESENCE, so only the
        // modes declared before it are charted.
        for (mode in AttendanceMode.values()) {
            if (mode == AttendanceMode.PRESENCE) {
                break
            }
            // The largest count of this mode across all entries, where a missing key counts as 0
            // and empty data gives 0.
            val maxValue = data.maxByOrNull { it[mode] ?: 0 }?.get(mode) ?: 0
            // Bin i counts the entries whose value is i, so counts must be non-negative; for
            // example, values 0, 2, 2, 1 give maxValue 2 and bins [1, 1, 2].
            val bins = MutableList(maxValue + 1) { 0 }
            data.forEach {
                val value = it[mode] ?: 0
                bins[value] += 1
            }

            val statisticsChartView = chartViews.getValue(mode)
            statisticsChartView.setData(bins)
            // A mode where every entry is 0 or missing still gets its single-bin data, but its
            // chart and label are hidden.
            statisticsChartView.visibility = if (maxValue > 0) View.VISIBLE else View.GONE
            val labelView = labelViews.getValue(mode)
            labelView.visibility = if (maxValue > 0) View.VISIBLE else View.GONE
        }
    }
}

/**
 * Because this helper is file-private, this file keeps its own copy of the exception builder.
 */
private fun missingView(view: View, id: Int) =
    NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
