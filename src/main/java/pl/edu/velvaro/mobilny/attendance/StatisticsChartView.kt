package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.grades2.SpecificPositionAxisRenderer
import pl.poznan.ue.mobilny.R
import app.util.IntFormatter
import util.resolveThemeAttribute

internal class StatisticsChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : u3.a_2(context, attrs, 0) {

    /**
     * Hidden until setData receives at least one value, so an empty chart is never shown.
     */
    init {
        visibility = View.GONE
    }

    fun setData(values: List<Int>) {
        setDrawBarShadow(false)

        description = v3.c_2().apply { f = "" }
        legend.a = false
        setDrawValueAboveBar(true)

        setExtraOffsets(4f, 16f, 0f, 16f)

        setPinchZoom(false)
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false

        /* X-axis */
        with(xAxis) {
            r = false
            g = context.resolveThemeAttribute(R.attr.separatorColor)
            E = 2
            a = true
            s = false
            a()
        }
        // Axis labels are placed only at bar positions 0 to size-1, one per value.
        setXAxisRenderer(SpecificPositionAxisRenderer(viewPortHandler, xAxis, b(axisLeft.K),
                values.indices.map { it.toFloat() }.toFloatArray()))
        xAxis.f(IntFormatter.instance)
        xAxis.e = context.resolveThemeAttribute(R.attr.textColor)

        /* Y-axis */
        axisRight.s = true
        axisRight.r = false
        axisRight.a = false

        isHighlightPerTapEnabled = false
        isHighlightFullBarEnabled = false
        isHighlightPerDragEnabled = false

        with(axisLeft) {
            y = true
            // The left axis starts at zero; the range is recomputed from the new minimum before
            // the label settings below.
            A = 0f
            B = Math.abs(z - 0f)
            a()
            o = 1f
            p = true
            n = 6
            q = false
            r = false
            e = context.resolveThemeAttribute(R.attr.textColor)
        }
        axisLeft.f(IntFormatter.instance)

        // Each value becomes a bar whose x is its list index, e.g. [3, 5] gives bars at 0 and 1
        // with heights 3 and 5.
        val data = values.mapIndexed { index: Int, value: Int -> w3.c_2(index.toFloat(), value.toFloat()) }
        val dataSet = w3.b_2(data)
        with(dataSet) {
            e(IntFormatter.instance)
            R(context.resolveThemeAttribute(R.attr.textColor))
            m = d4.f_2.c(10f)
            Q(context.resolveThemeAttribute(R.attr.barChartColor))
        }
        val barData = w3.a_2(dataSet)
        // Bar width 0.8 leaves a gap between adjacent bars spaced one unit apart.
        barData.j = 0.8f
        setFitBars(true)
        setData(barData)
        invalidate()

        contentDescription = context.getString(R.string.accessibility_grades_plot, "")

        // An empty list keeps the chart hidden even though data has been assigned.
        visibility = if (values.isEmpty()) View.GONE else View.VISIBLE
    }
}
