/*
 * Inflates one points row of a results tree. It has a summary with the name and total points, and
 * an expandable details area with point limits, grader, date, comment and a points chart. The
 * owner assigns node and onStatisticsLoadRequested and then calls updatePoints. That method picks
 * the chart state and, when statistics are missing, requests them and redraws once they arrive.
 */
package app.tests.ui2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.course.tests.TestPoints
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView
import pl.poznan.ue.mobilny.R

/**
 * Widget displaying single points node in tests results tree
 */
@SuppressLint("ViewConstructor")
class PointsNodeView (context: Context) : RelativeLayout(context, null, DEFAULT_STYLE) {

    companion object {
        const val DEFAULT_STYLE = 0

        fun consumeView(view: View) {}
    }

    /**
     * Points entry shown by this row; updatePoints reads its visibility, id, stats and point
     * range, and stores loaded stats back into it.
     */
    var node: TestPoints? = null
    /**
     * Called with the node id and a callback for the loaded statistics; the default never answers,
     * which leaves the chart in LOADING.
     */
    var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit = { _, _ -> }

    val   pointsCardContainer: CardView
    val   basicPointsInfoContainer: LinearLayout
    val   extendedPointsInfoContainer: LinearLayout
    val   btnShowMoreInfo: ImageView
    val   nodeName: TextView
    val   summaryPoints: TextView
    val   summaryNotVisible: ImageView
    val   pointsLimits: TextView

    val   modificationDateWrapper: LinearLayout
    val   modificationDate: TextView
    val   graderNameWrapper: LinearLayout
    val   graderName: TextView
    val   commentWrapper: LinearLayout
    val   comment: TextView
    val   pointsChart: AsyncPointChartView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_points_node, this)

        pointsCardContainer = this.findViewById(R.id.pointsCardContainer)
        basicPointsInfoContainer    = this.findViewById(R.id.basicPointsInfoContainer)
        extendedPointsInfoContainer = this.findViewById(R.id.extendedPointsInfoContainer)
        btnShowMoreInfo  = basicPointsInfoContainer.findViewById(R.id.btnShowMoreInfo)
        nodeName         = basicPointsInfoContainer.findViewById(R.id.nodeName)
        summaryPoints    = basicPointsInfoContainer.findViewById(R.id.summaryPoints)
        summaryNotVisible= basicPointsInfoContainer.findViewById(R.id.summaryNotVisible)
        // Unlike the other summary text fields, pointsLimits is found in the details container.
        pointsLimits     = extendedPointsInfoContainer.findViewById(R.id.pointsLimits)

        modificationDateWrapper = extendedPointsInfoContainer.findViewById(R.id.modificationDateWrapper)
        modificationDate = extendedPointsInfoContainer.findViewById(R.id.modificationDate)
        graderNameWrapper = extendedPointsInfoContainer.findViewById(R.id.graderNameWrapper)
        graderName = extendedPointsInfoContainer.findViewById(R.id.graderName)
        commentWrapper = extendedPointsInfoContainer.findViewById(R.id.commentWrapper)
        comment = extendedPointsInfoContainer.findViewById(R.id.comment)
        pointsChart = extendedPointsInfoContainer.findViewById(R.id.pointsChart)

        // The row starts collapsed, so the button is first announced as expand.
        btnShowMoreInfo.contentDescription = context.getString(R.string.accessibility_expand)
    }

    fun updatePoints() {
        val node = node
        val chartWidget = pointsChart
        // Hidden or id-less nodes give NO_DATA without loading, null stats starts a load, and only
        // a non-empty list reaches the chart.
        val state = when {
            node == null || !node.isResultVisible -> PointsState.NO_DATA
            node.nodeId == null                 -> PointsState.NO_DATA
            node.stats == null                  -> {
                // The callback saves the stats before rerunning, so the second pass skips this
                // branch; an empty reply ends in NO_DATA.
                onStatisticsLoadRequested(node.nodeId) {
                    node.stats = it
                    updatePoints()
                }
                PointsState.LOADING
            }
            node.stats.isNullOrEmpty()          -> PointsState.NO_DATA
            else                                -> {
                // Each stat becomes a value-to-count pair, so a stat with value v and count 4
                // gives (v, 4), drawn within the node's minPoints to maxPoints range.
                val data = node.stats?.map { it.value to it.count } ?: emptyList()
                chartWidget.pointChart.showPointDistribution(data, node.minPoints, node.maxPoints)
                PointsState.SHOW
            }
        }
        chartWidget.state = state
    }
}
