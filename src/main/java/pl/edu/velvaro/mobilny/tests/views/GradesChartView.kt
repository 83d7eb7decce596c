/*
 * Draws a grade distribution as a bar chart with one bar per (label, value) pair. The bars sit at
 * x positions 0, 1, 2 and onward, and each position is labelled with its pair's label. Each call
 * to showDistribution configures every setting again, replaces the data and redraws. It also
 * writes an accessibility description that lists every bar, and hides the view when the list is
 * empty. Zooming, scaling and tap or drag highlighting are all turned off.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.grades2.SpecificPositionAxisRenderer
import app.util.IntFormatter
import app.util.PercentFormatter
import app.util.resolveThemeAttribute
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import pl.poznan.ue.mobilny.R

class GradesChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : BarChart(context, attrs, 0) {
    fun showDistribution(distribution: List<Pair<String, Int>>, isPercent: Boolean) {
        setDrawBarShadow(false)

        // The empty text keeps the library's default description label from being drawn in the
        // chart corner.
        description = Description().apply {
            text = ""
        }

        legend.isEnabled = false

        setDrawValueAboveBar(true)
        setExtraLeftOffset(4f)
        setExtraTopOffset(16f)
        setExtraRightOffset(0f)
        setExtraBottomOffset(16f)

        setPinchZoom(false)
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false

        xAxis.run {
            setDrawGridLines(false)
            gridColor = context.resolveThemeAttribute(R.attr.separatorColor)
            position = XAxis.XAxisPosition.BOTTOM

            isEnabled = true
            setDrawAxisLine(false)

            calculate()

            // one label position per bar
            val labels = distribution.indices.map { it.toFloat() }.toFloatArray()
            // Passing the bar indices as label positions places one tick under each bar; three
            // pairs give 0f, 1f and 2f.
            val axisRenderer = SpecificPositionAxisRenderer(viewPortHandler, this, getTransformer(axisLeft.axisDependency), labels)
            setXAxisRenderer(axisRenderer)
            // The formatter turns each tick position back into its pair's label.
            this@GradesChartView.xAxis.valueFormatter = DistributionLabelFormatter(distribution)
            this@GradesChartView.xAxis.textColor = context.resolveThemeAttribute(R.attr.textColor)
        }

        axisRight.run {
            setDrawAxisLine(true)
            setDrawGridLines(false)
            isEnabled = false
        }

        isHighlightPerTapEnabled = false
        isHighlightFullBarEnabled = false
        isHighlightPerDragEnabled = false

        axisLeft.run {
            // Starting the y axis at zero keeps bar heights proportional to their values.
            axisMinimum = 0f
            calculate()

            // A granularity of 1 prevents fractional tick steps when the values are counts.
            granularity = 1f
            isGranularityEnabled = true

            // With force set to true, exactly six evenly spaced labels are drawn whatever the data
            // range.
            setLabelCount(6, true)
            textColor = context.resolveThemeAttribute(R.attr.textColor)
            valueFormatter = if (isPercent) PercentFormatter else IntFormatter
        }

        val entries = distribution.indices.map { BarEntry(it.toFloat(), distribution[it].second.toFloat()) }
        BarDataSet(entries).run {
            valueFormatter = if (isPercent) PercentFormatter else IntFormatter
            valueTextColor = context.resolveThemeAttribute(R.attr.textColor)
            valueTextSize = 10f
            color = context.resolveThemeAttribute(R.attr.barChartColor)

            BarData(this).apply {
                // Each bar is 0.8 of an x unit wide, which leaves a 0.2 gap between neighbouring
                // bars.
                barWidth = 0.8f
            }
        }.also {
            setFitBars(true)
            data = it
            invalidate()
        }

        contentDescription = context.getString(R.string.accessibility_grades_plot,
                TextUtils.join(", ", distribution.map {
                    // With isPercent, the pair ("3.0", 40) is read out with the value "40%";
                    // otherwise it is read out as plain "40".
                    val valueSuffix = if (isPercent) "%" else ""
                    context.getString(R.string.accessibility_grades_plot_bar, it.first,
                            "${it.second}$valueSuffix")
                }))

        visibility = if (distribution.isEmpty()) View.GONE else View.VISIBLE
    }

    private class DistributionLabelFormatter constructor(
            val distribution: List<Pair<String, Int>>
    ) : ValueFormatter() {
        /**
         * Float positions are truncated to an index, so the pair at that index must exist; the
         * renderer only asks for 0 to size minus 1.
         */
        override fun getFormattedValue(value: Float) = distribution[value.toInt()].first
    }
}
