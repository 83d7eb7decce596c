/*
 * Shows a test node's title row, with an expandable panel of info lines and a score-distribution
 * chart. The layout is inflated once in init, where its child views are also looked up.
 * setInformations fills the panel and enables expanding only when some line has a value; a title
 * click then toggles the panel through handleExtendClick. refreshChart reads the statistics cached
 * on node and, when they are missing, asks the caller to load them through
 * onStatisticsLoadRequested before drawing.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.course.tests.TestFolderInfo
import app.tests.ui2.PointsState
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.poznan.ue.mobilny.R

class TestNodeInfoView constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : RelativeLayout(
        context, attrs, 0
) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    val titleContainer: RelativeLayout
    val extendedContainer: LinearLayout
    private val informationContainer: LinearLayout

    val titleView: TextView
    val termIdView: TextView
    val courseIdView: TextView
    val expandButton: ImageView
    val asyncChart: AsyncPointChartView

    /**
     * Must be set before refreshChart. Its stats field doubles as the cache of loaded statistics.
     */
    var node: TestFolderInfo? = null
    /**
     * Receives the node id and a callback to call with the loaded statistics. The default ignores
     * requests, so the chart stays in LOADING.
     */
    var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit = { _, _ -> }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_root_node_info, this)

        titleContainer = findViewById(R.id.titleContainer)
        extendedContainer = findViewById(R.id.extendedContainer)
        informationContainer = extendedContainer.findViewById(R.id.informationContainer)

        titleView = titleContainer.findViewById(R.id.title)
        termIdView = titleContainer.findViewById(R.id.termId)
        courseIdView = titleContainer.findViewById(R.id.courseId)
        expandButton = titleContainer.findViewById(R.id.btnShowMoreInfo)
        asyncChart = extendedContainer.findViewById(R.id.asyncChart)

        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
    }

    fun setInformations(info: List<Pair<String?, String?>>) {
        // Lines without a value are dropped, but a missing label is still passed through to
        // InfoLineView.
        val validInfo = info.filter { it.second != null }

        informationContainer.apply {
            // create info views using the provided data
            removeAllViews()
            for (stats in validInfo) {
                addView(InfoLineView(context).apply {
                    setInfo(stats.first, stats.second)
                })
            }

            visibility = if (validInfo.isNotEmpty()) View.VISIBLE else View.GONE
        }

        if (validInfo.isEmpty()) {
            expandButton.visibility = View.GONE
            // Replaces any earlier expand listener, so a title click does nothing once no lines
            // remain.
            titleContainer.setOnClickListener {}
        } else {
            expandButton.visibility = View.VISIBLE
            titleContainer.setOnClickListener {
                handleExtendClick()
            }
        }
    }

    fun refreshChart() {
        val targetNode = node
        val nodeId = targetNode?.nodeId
        var newState = PointsState.NO_DATA
        if (targetNode == null || nodeId == null) {
            asyncChart.state = newState
            return
        }
        val stats = targetNode.stats
        if (stats == null) {
            // Stores the result on the node before redrawing, so the repeated call finds stats set
            // and draws instead of requesting again.
            onStatisticsLoadRequested(nodeId) {
                targetNode.stats = it
                refreshChart()
            }
            newState = PointsState.LOADING
        } else if (stats.isNotEmpty()) {
            asyncChart.pointChart.showPointDistribution(
                stats.map { it.value to it.count },
                targetNode.minPoints,
                targetNode.maxPoints
            )
            newState = PointsState.SHOW
        }
        asyncChart.state = newState
    }

    private fun handleExtendClick() {
        // The current visibility decides the direction: GONE expands, and anything else collapses.
        val willExtend = extendedContainer.visibility == View.GONE
        extendedContainer.visibility = if (willExtend) View.VISIBLE else View.GONE
        expandButton.setImageResource(
            if (willExtend) R.drawable.ic_expand_less_black_24dp
            else R.drawable.ic_expand_more_black_24dp
        )
        expandButton.contentDescription = context.getString(
            if (willExtend) R.string.accessibility_collapse
            else R.string.accessibility_expand
        )
    }
}
