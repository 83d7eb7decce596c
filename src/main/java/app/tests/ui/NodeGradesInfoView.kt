/*
 * Shows the grade distribution of currentNode as a chart and loads the node's stats on demand.
 * refreshContent picks a chart state of no data, loading, or show.
 */
package app.tests.ui

import android.content.Context
import app.tests.ui2.GradesState
import pl.edu.velvaro.mobilny.tests.views.AsyncGradesChartView
import pl.poznan.ue.mobilny.R

internal class NodeGradesInfoView(context: Context) : TestNodeView(context, R.layout.fragment_employee_tests_node_grades_info) {
    private val asyncChart = extendedContainer.findViewById<AsyncGradesChartView>(R.id.asyncChart)

    override fun refreshContent() {
        // Stays NO_DATA when there is no node or id, or when stats are present but empty.
        var state: GradesState = GradesState.NO_DATA

        val node = currentNode
        val idOfNode = node?.nodeId

        if(node == null || idOfNode == null) {
            asyncChart.state = state
            return
        }

        val stats = node.stats
        if(stats == null) {
            // The callback stores the loaded stats on the node and reruns refreshContent, which
            // then takes one of the other branches. Until then the chart shows LOADING.
            onStatisticsLoadRequested(idOfNode) {
                node.stats = it
                refreshContent()
            }

            state = GradesState.LOADING
        }
        else if(stats.isNotEmpty()) {
            // Each stat becomes a (value, count) pair, so value 4 with count 12 gives (4, 12).
            val distributionInfo = stats.map { Pair(it.value, it.count) }
            asyncChart.gradesChart.showDistribution(distributionInfo, false)

            state = GradesState.SHOW
        }

        asyncChart.state = state
    }
}
