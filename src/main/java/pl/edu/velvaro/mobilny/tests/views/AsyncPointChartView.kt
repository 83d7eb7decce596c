/*
 * Wraps a PointChartView, a "no statistics" text and a progress spinner from one layout, and shows
 * the one that matches state. Unlike the grades wrapper, this view never changes its own
 * visibility. The initial LOADING value is assigned without running the setter, so until state is
 * first set the layout's own visibility values apply.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.tests.ui2.PointsState
import pl.poznan.ue.mobilny.R

class AsyncPointChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    val pointChart: PointChartView
    private val noStatsView: TextView
    private val loadingView: ProgressBar

    var state: PointsState = PointsState.LOADING
        set(state) {
        field = state
        pointChart.visibility = if (state == PointsState.SHOW) View.VISIBLE else View.GONE
        noStatsView.visibility = if (state == PointsState.NO_DATA) View.VISIBLE else View.GONE
        loadingView.visibility = if (state == PointsState.LOADING) View.VISIBLE else View.GONE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_async_point_chart, this)
        pointChart = findViewById(R.id.chart)
        noStatsView = findViewById(R.id.no_stats)
        loadingView = findViewById(R.id.loading)
    }
}
