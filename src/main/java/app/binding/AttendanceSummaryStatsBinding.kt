package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.edu.velvaro.mobilny.attendance.StatisticsChartView

/**
 * Binding of attendance_summary_stats.xml: the histograms of the group's counts per mode.
 */
class AttendanceSummaryStatsBinding(
    val root: CardView,
    val btnExpand: ImageView,
    val chartAbsent: StatisticsChartView,
    val chartIntramural: StatisticsChartView,
    val chartJustified: StatisticsChartView,
    val chartRemote: StatisticsChartView,
    val clickableOverlay: View,
    val groupDetails: ConstraintLayout,
    val labelAbsent: TextView,
    val labelIntramural: TextView,
    val labelJustified: TextView,
    val labelRemote: TextView
)
