/*
 * A test node view whose expanded part shows a point distribution chart, loading the node's
 * statistics on demand.
 */
package app.tests.ui

import android.content.Context
import pl.edu.velvaro.mobilny.tests.views.AsyncPointChartView
import pl.poznan.ue.mobilny.R
import app.tests.ui2.PointsState

class NodeInfoView(context: Context) : TestNodeView(context, R.layout.fragment_employee_tests_node_info) {

    val chartView: AsyncPointChartView = extendedContainer.findViewById(R.id.asyncChart)

    override fun refreshContent() {
        val info = currentNode
        val nodeId = info?.nodeId

        // Stays NO_DATA when there is no node, no node id, or an empty statistics list.
        var state = PointsState.NO_DATA

        chartView.apply {
            if (info == null || nodeId == null) {
                this.state = state

                return@apply
            }

            val stats = info.stats
            if (stats == null) {
                // The callback stores the loaded stats on the node and runs refreshContent again,
                // which then takes the non-null branch.
                onStatisticsLoadRequested(nodeId) {
                    info.stats = it

                    refreshContent()
                }

                state = PointsState.LOADING
            } else if (stats.isNotEmpty()) {
                (info.stats?.map { it.value to it.count } ?: emptyList())
                    .let { pointChart.showPointDistribution(it, info.minPoints, info.maxPoints) }

                state = PointsState.SHOW
            }

            this.state = state
        }
    }
}
