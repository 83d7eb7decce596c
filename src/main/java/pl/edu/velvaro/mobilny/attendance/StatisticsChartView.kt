/*
 * Bar chart that shows one bar per integer value, placed at x positions 0, 1, 2 and so on. The
 * view starts hidden. Each call to setData sets the chart's look, axes and touch behaviour again,
 * replaces the data and redraws. The view is shown only when the list holds at least one value.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.grades2.SpecificPositionAxisRenderer
import pl.poznan.ue.mobilny.R
import app.util.IntFormatter
import app.util.resolveThemeAttribute
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

class StatisticsChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?
) : BarChart(context, attrs, 0) {

    init {
        // The view stays hidden until setData receives a non-empty list.
        visibility = View.GONE
    }

    fun setData(values: List<Int>) {
        setDrawBarShadow(false)

        description = Description().apply { text = "" }
        legend.isEnabled = false
        setDrawValueAboveBar(true)

        setExtraLeftOffset(4f)
        setExtraTopOffset(16f)
        setExtraRightOffset(0f)
        setExtraBottomOffset(16f)

        setPinchZoom(false)
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false

        /* X-axis */
        with(xAxis) {
            setDrawGridLines(false)
            gridColor = context.resolveThemeAttribute(R.attr.separatorColor)
            position = XAxis.XAxisPosition.BOTTOM
            isEnabled = true
            setDrawAxisLine(false)
            calculate()
        }
        // The renderer gets an explicit tick position for every bar index, so three values give
        // ticks at 0, 1 and 2. It uses the left axis's transformer, and the left axis is the only
        // y-axis left enabled.
        setXAxisRenderer(SpecificPositionAxisRenderer(viewPortHandler, xAxis, getTransformer(axisLeft.axisDependency),
                values.indices.map { it.toFloat() }.toFloatArray()))
        xAxis.valueFormatter = IntFormatter
        xAxis.textColor = context.resolveThemeAttribute(R.attr.textColor)

        /* Y-axis */
        axisRight.setDrawAxisLine(true)
        axisRight.setDrawGridLines(false)
        axisRight.isEnabled = false

        isHighlightPerTapEnabled = false
        isHighlightFullBarEnabled = false
        isHighlightPerDragEnabled = false

        // The scale starts at zero, so bar heights are measured from the bottom of the chart.
        with(axisLeft) {
            axisMinimum = 0f
            calculate()
            // Granularity 1 keeps the y labels on whole numbers, so counts never show fractions.
            // The chart aims for about six labels but does not force that number.
            granularity = 1f
            isGranularityEnabled = true
            setLabelCount(6, false)
            setDrawGridLines(false)
            textColor = context.resolveThemeAttribute(R.attr.textColor)
        }
        axisLeft.valueFormatter = IntFormatter

        // Each value becomes a bar whose x is its index and whose height is the value. For
        // example, [3, 0, 5] gives bars at x 0, 1 and 2 with heights 3, 0 and 5.
        val data = values.mapIndexed { index: Int, value: Int -> BarEntry(index.toFloat(), value.toFloat()) }
        val dataSet = BarDataSet(data)
        with(dataSet) {
            valueFormatter = IntFormatter
            valueTextColor = context.resolveThemeAttribute(R.attr.textColor)
            valueTextSize = 10f
            color = context.resolveThemeAttribute(R.attr.barChartColor)
        }
        val barData = BarData(dataSet)
        // Each bar fills 0.8 of its unit slot, which leaves a gap between bars. setFitBars widens
        // the x range by half a bar width on each side, so the outer bars are not cut off.
        barData.barWidth = 0.8f
        setFitBars(true)
        this.data = barData
        invalidate()

        contentDescription = context.getString(R.string.accessibility_grades_plot, "")

        // An empty list still installs an empty data set, but the view stays hidden.
        visibility = if (values.isEmpty()) View.GONE else View.VISIBLE
    }
}
