package pl.edu.velvaro.mobilny.tests.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.grades2.SpecificPositionAxisRenderer
import app.util.IntFormatter
import app.util.resolveThemeAttribute
import pl.poznan.ue.mobilny.R
import u3.a_2
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.round

/**
 * Bar chart of point counts grouped into labelled buckets between the minimum and maximum points.
 */
class PointChartView(context: Context, attrs: AttributeSet?) : a_2(context, attrs, 0) {
    fun showPointDistribution(
            items: List<Pair<String, Int>>,
            minPoints: BigDecimal,
            maxPoints: BigDecimal) {
        val minf = minPoints.toFloat()
        val maxf = maxPoints.toFloat()
        val idealPlots = 8f
        // Width the range would have if split into eight equal buckets, e.g. 0..20 gives 2.5.
        val idealBucket = (maxf - minf) / idealPlots

        // based on floored assumption on the number of points to
        // check how many decimal places are needed
        val round = when {
            // Buckets of at least 0.1 are rounded to one decimal place.
            idealBucket >= .1f -> 10
            else -> {
                // Multiply by ten up to three times until the bucket reaches 1, e.g. 0.004 gives
                // 1000, three decimal places.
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
        // Ending is re-rounded each step so float drift does not leak into the labels.
        var bucketEnd = round((bucketStart + bucket) * round) / round
        var currentValue = 0

        val newDistribution = mutableListOf<Pair<String, Int>>()
        for((strPoints, count) in items) {
            // Entries whose points are not numeric are skipped rather than failing.
            val points = strPoints.toFloatOrNull() ?: continue
            // Points outside the min..max range are not counted.
            if (points < minf || points > maxf) continue
            // Items must arrive in ascending point order, since buckets are only ever closed and
            // never reopened; empty buckets between values are emitted with a zero count.
            while(points >= bucketEnd && bucketEnd < maxf) {
                newDistribution.add("[$bucketStart; $bucketEnd)" to currentValue)
                bucketStart = bucketEnd
                bucketEnd = round((bucketStart + bucket) * round) / round
                currentValue = 0
            }
            currentValue += count.toInt()
        }
        // Emit the remaining empty buckets so the chart always spans up to maxf.
        while(bucketEnd < maxf) {
            newDistribution.add("[$bucketStart; $bucketEnd)" to currentValue)
            bucketStart = bucketEnd
            bucketEnd = round((bucketStart + bucket) * round) / round
            currentValue = 0
        }
        // add last bucket, inclusive
        newDistribution.add("[$bucketStart; $maxf]" to currentValue)

        // If minf equals maxf only the inclusive last bucket is produced.
        setChart(newDistribution)
    }

    fun setChart(distribution: List<Pair<String, Int>>) {
        setDrawBarShadow(false)
        description = v3.c_2().apply { f = "" }
        legend.a = false
        setDrawValueAboveBar(true)
        extraLeftOffset = 4f
        extraTopOffset = 16f
        extraRightOffset = 0f
        extraBottomOffset = 16f

        setPinchZoom(false)
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false

        // x axis styling, labels rotated by 45 degrees
        xAxis.apply {
            r = false
            g = context.resolveThemeAttribute(R.attr.separatorColor)
            E = 2
            a = true
            s = false
            D = 45f
            e = context.resolveThemeAttribute(R.attr.textColor)
            a()
        }
        // labels are placed at every bar index
        setXAxisRenderer(SpecificPositionAxisRenderer(
            viewPortHandler,
            xAxis,
            b(axisLeft.K),
            distribution.indices.map { it.toFloat() }.toFloatArray()
        ))
        // Labels are looked up by bar index, so each x value must be a valid index into the
        // distribution.
        xAxis.f(PointLabelFormatter(distribution))

        axisRight.apply {
            s = true
            r = false
            a = false
        }

        setHighlightPerTapEnabled(false)
        setHighlightFullBarEnabled(false)
        setHighlightPerDragEnabled(false)
        // left axis starts at zero
        axisLeft.apply {
            y = true
            A = 0f
            B = Math.abs(z - 0f)
            E = true
            e = context.resolveThemeAttribute(R.attr.textColor)
            a()
        }.apply {
            o = 1f
            p = true
            n = 6
            q = true
        }

        val dataPairs = distribution.indices.map {
            w3.c_2(it, distribution[it].second)
        }
        val dataSet = w3.b_2(dataPairs).apply {
            e(IntFormatter.instance)
            R(context.resolveThemeAttribute(R.attr.textColor))
            m = d4.f_2.c(10f)
            Q(context.resolveThemeAttribute(R.attr.barChartColor))
        }
        val barData = w3.a_2(dataSet).apply { j = 0.8f }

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
        // With no buckets the view is hidden instead of showing an empty chart.
        visibility = if (distribution.isEmpty()) View.GONE else View.VISIBLE
    }

    private class PointLabelFormatter(
            private val distribution: List<Pair<String, Int>>
    ) : x3.c_2() {
        override fun a(value: Float): String {
            // The float x position is truncated to pick the bucket label.
            return distribution[value.toInt()].first
        }
    }
}
