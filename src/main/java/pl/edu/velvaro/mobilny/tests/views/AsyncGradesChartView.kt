/*
 * Wraps a GradesChartView, a "no statistics" text and a progress spinner, all inflated from one
 * layout, and lets the state property pick which one is shown. SHOW, NO_DATA and LOADING each make
 * their matching child visible and hide the others. HIDDEN hides the whole view. The initial
 * HIDDEN value does not run the setter, so until state is first assigned the children keep the
 * visibility the layout gives them.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.tests.ui2.GradesState
import pl.poznan.ue.mobilny.R

class AsyncGradesChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    val gradesChart: GradesChartView
    private val noStatsView: TextView
    private val loadingView: ProgressBar

    var state: GradesState = GradesState.HIDDEN
        set(state) {
        field = state
        gradesChart.visibility = if (state == GradesState.SHOW) View.VISIBLE else View.GONE
        noStatsView.visibility = if (state == GradesState.NO_DATA) View.VISIBLE else View.GONE
        loadingView.visibility = if (state == GradesState.LOADING) View.VISIBLE else View.GONE
        visibility = if (state != GradesState.HIDDEN) View.VISIBLE else View.GONE
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_async_grades_chart, this)
        gradesChart = findViewById(R.id.chart)
        noStatsView = findViewById(R.id.no_stats)
        loadingView = findViewById(R.id.loading)
    }
}
