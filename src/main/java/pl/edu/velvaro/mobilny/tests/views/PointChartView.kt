/*
 * Groups per-score counts into roughly eight equal score ranges and draws them as a bar chart.
 * showPointDistribution picks a rounded bucket width, sums the counts for each range in one
 * forward pass and hands the labelled list to setChart. setChart styles the chart and places one
 * bar per range at x = 0, 1, 2 and so on. It turns those positions back into labels through
 * PointLabelFormatter and writes an accessibility description.
 */
package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.grades2.SpecificPositionAxisRenderer
import app.util.IntFormatter
import app.util.resolveThemeAttribute
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import pl.poznan.ue.mobilny.R
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.round

/**
 * The public entry points are showPointDistribution for raw scores and setChart for a list that is
 * already labelled.
 */
class PointChartView(context: Context, attrs: AttributeSet?) : BarChart(context, attrs, 0) {
    /**
     * Items must be sorted by ascending score, because buckets only move forward; an out-of-order
     * entry is counted in the current bucket. Keys that don't parse as numbers, or that lie
     * outside [minPoints, maxPoints], are skipped.
     */
    fun showPointDistribution(
            items: List<Pair<String, Int>>,
            minPoints: BigDecimal,
            maxPoints: BigDecimal) {
        val minf = minPoints.toFloat()
        val maxf = maxPoints.toFloat()
        val idealPlots = 8f
        val idealBucket = (maxf - minf) / idealPlots

        // based on floored assumption on the number of points to
        // check how many decimal places are needed
        val round = when {
            idealBucket >= .1f -> 10
            else -> {
                // Multiplies by 10 at most three times, until one bucket spans at least one unit.
                // For example, idealBucket 0.02 gives round 100 (two decimals), and round tops out
                // at 1000.
                var exp = 1
                for (i in 3 downTo 1) {
                    if (exp * idealBucket < 1f) {
                        exp *= 10
                    } else break
                }
                exp
            }
        }.toFloat()

        // increase in order to get integral bounds rounded to
        // `round` number of decimal places
        val bucket = max(round(round * idealBucket) / round, 1 / round)

        // add up all the points falling in the same bucket
        // bucket start and end are the boundaries in the chart
        var bucketStart = minf
        // The bucket width is floored at 1/round so it can't round to zero and stall the loops
        // below. For example, the range 0 to 20 gives idealBucket 2.5, round 10 and bucket 2.5, so
        // the ends are 2.5, 5.0 … 20.0. Each end is re-rounded to round decimals so float error
        // doesn't build up or show in the labels.
        var bucketEnd = round((bucketStart + bucket) * round) / round
        var currentValue = 0

        val newDistribution = mutableListOf<Pair<String, Int>>()
        for((strPoints, count) in items) {
            val points = strPoints.toFloatOrNull() ?: continue
            if (points < minf || points > maxf) continue
            // Closes every bucket the score has passed and emits empty ones with 0. Stopping once
            // bucketEnd reaches maxf keeps the top score in the final inclusive bucket.
            while(points >= bucketEnd && bucketEnd < maxf) {
                newDistribution.add("[$bucketStart; $bucketEnd)" to currentValue)
                bucketStart = bucketEnd
                bucketEnd = round((bucketStart + bucket) * round) / round
                currentValue = 0
            }
            currentValue += count.toInt()
        }
        // Emits the remaining empty buckets up to maxf so the chart covers the whole range. When
        // minPoints equals maxPoints, bucket is 0.001 and both loops are skipped, which leaves the
        // single bucket [min; max].
        while(bucketEnd < maxf) {
            newDistribution.add("[$bucketStart; $bucketEnd)" to currentValue)
            bucketStart = bucketEnd
            bucketEnd = round((bucketStart + bucket) * round) / round
            currentValue = 0
        }
        // add last bucket, inclusive
        newDistribution.add("[$bucketStart; $maxf]" to currentValue)

        setChart(newDistribution)
    }

    fun setChart(distribution: List<Pair<String, Int>>) {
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

        // x axis styling, labels rotated by 45 degrees
        xAxis.apply {
            setDrawGridLines(false)
            gridColor = context.resolveThemeAttribute(R.attr.separatorColor)
            position = XAxis.XAxisPosition.BOTTOM
            isEnabled = true
            setDrawAxisLine(false)
            labelRotationAngle = 45f
            textColor = context.resolveThemeAttribute(R.attr.textColor)
            calculate()
        }
        // labels are placed at every bar index
        setXAxisRenderer(SpecificPositionAxisRenderer(
            viewPortHandler,
            xAxis,
            getTransformer(axisLeft.axisDependency),
            distribution.indices.map { it.toFloat() }.toFloatArray()
        ))
        // Turns each bar's x position back into its range label by index.
        xAxis.valueFormatter = PointLabelFormatter(distribution)

        axisRight.apply {
            setDrawAxisLine(true)
            setDrawGridLines(false)
            isEnabled = false
        }

        isHighlightPerTapEnabled = false
        isHighlightFullBarEnabled = false
        isHighlightPerDragEnabled = false
        // left axis starts at zero
        axisLeft.apply {
            axisMinimum = 0f
            textColor = context.resolveThemeAttribute(R.attr.textColor)
            calculate()
        }.apply {
            // A granularity of 1 keeps the count axis from showing fractional steps.
            granularity = 1f
            isGranularityEnabled = true
            setLabelCount(6, true)
        }

        val dataPairs = distribution.indices.map {
            BarEntry(it.toFloat(), distribution[it].second.toFloat())
        }
        val dataSet = BarDataSet(dataPairs).apply {
            valueFormatter = IntFormatter
            valueTextColor = context.resolveThemeAttribute(R.attr.textColor)
            valueTextSize = 10f
            color = context.resolveThemeAttribute(R.attr.barChartColor)
        }
        val barData = BarData(dataSet).apply { barWidth = 0.8f }

        setFitBars(true)
        data = barData
        invalidate()

        val desc = distribution.map {
            context.getString(
                R.string.accessibility_points_plot_bar,
                it.first,
                it.second.toString()
            )
        }.joinToString(", ")
        contentDescription = context.getString(R.string.accessibility_points_plot, desc)
        visibility = if (distribution.isEmpty()) View.GONE else View.VISIBLE
    }

    private class PointLabelFormatter(
            private val distribution: List<Pair<String, Int>>
    ) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // The x values are bar indices, so truncating to Int selects the matching label.
            return distribution[value.toInt()].first
        }
    }
}
