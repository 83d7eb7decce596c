/*
 * Inflates one grade row of a results tree, with summary views that are always shown and an
 * expandable details area that holds a grades chart. The owner sets node and
 * onStatisticsLoadRequested and then calls updateGrades. That method picks the chart state and,
 * when statistics are missing, asks the owner to load them and redraws when they arrive.
 * ClickDispatcher calls updateGrades each time the details are expanded.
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
import app.course.tests.TestGrade
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import pl.poznan.ue.mobilny.R

/**
 * Widget displaying single grade node in tests results tree
 */
@SuppressLint("ViewConstructor")
class GradesNodeView (context: Context) : RelativeLayout(context, null, 0) {

    companion object {
        fun consumeView(view: View) {}
    }

    /**
     * Grade shown by this row; updateGrades reads its visibility, id and stats, and writes loaded
     * stats back into it.
     */
    var node: TestGrade? = null
    /**
     * Receives the node id and a callback to run with the loaded statistics; the default ignores
     * the request, so the chart stays in LOADING.
     */
    var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit = { _, _ -> }

    val   pointsCardContainer: CardView
    val   basicPointsInfoContainer: LinearLayout
    val   extendedPointsInfoContainer: LinearLayout
    val   btnShowMoreInfo: ImageView
    val   nodeName: TextView
    val   gradeSymbol: TextView
    val   gradeNotVisible: ImageView

    val   modificationDateWrapper: LinearLayout
    val   modificationDate: TextView
    val   graderNameWrapper: LinearLayout
    val   graderName: TextView
    val   commentWrapper: LinearLayout
    val   comment: TextView
    val   gradesChart: AsyncGradesChartView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_grades_node, this)

        pointsCardContainer = this.findViewById(R.id.pointsCardContainer)
        basicPointsInfoContainer    = this.findViewById(R.id.basicPointsInfoContainer)
        extendedPointsInfoContainer = this.findViewById(R.id.extendedPointsInfoContainer)
        // Summary controls are looked up only inside basicPointsInfoContainer, and detail controls
        // only inside extendedPointsInfoContainer.
        btnShowMoreInfo = basicPointsInfoContainer.findViewById(R.id.btnShowMoreInfo)
        nodeName        = basicPointsInfoContainer.findViewById(R.id.nodeName)
        gradeSymbol     = basicPointsInfoContainer.findViewById(R.id.gradeSymbol)
        gradeNotVisible = basicPointsInfoContainer.findViewById(R.id.gradeNotVisible)

        modificationDateWrapper = extendedPointsInfoContainer.findViewById(R.id.modificationDateWrapper)
        modificationDate = extendedPointsInfoContainer.findViewById(R.id.modificationDate)
        graderNameWrapper = extendedPointsInfoContainer.findViewById(R.id.graderNameWrapper)
        graderName = extendedPointsInfoContainer.findViewById(R.id.graderName)
        commentWrapper = extendedPointsInfoContainer.findViewById(R.id.commentWrapper)
        comment = extendedPointsInfoContainer.findViewById(R.id.comment)
        gradesChart = extendedPointsInfoContainer.findViewById(R.id.gradesChart)

        // The row starts collapsed, so the button is announced as expand until ClickDispatcher
        // switches it.
        btnShowMoreInfo.contentDescription = context.getString(R.string.accessibility_expand)
    }

    fun updateGrades() {
        val node = node
        val chartWidget = gradesChart
        // The order matters: hidden or id-less nodes show NO_DATA before any load is tried, and
        // null stats means not loaded yet while an empty list means loaded with nothing.
        val state = when {
            node == null || !node.isResultVisible -> GradesState.NO_DATA
            node.nodeId == null                 -> GradesState.NO_DATA
            node.stats == null                  -> {
                // The reply stores the stats first, so the rerun skips this branch and never
                // requests again; an empty reply ends in NO_DATA.
                onStatisticsLoadRequested(node.nodeId) {
                    node.stats = it
                    updateGrades()
                }
                GradesState.LOADING
            }
            node.stats.isNullOrEmpty()          -> GradesState.NO_DATA
            else                                -> {
                val data = node.stats?.map { it.value to it.count }
                chartWidget.gradesChart.showDistribution(data ?: emptyList(), false)
                GradesState.SHOW
            }
        }
        chartWidget.state = state
    }
}
