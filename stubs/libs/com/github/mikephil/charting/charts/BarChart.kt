// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Only the three-argument constructor exists here, while the library's BarChart also has the one-
 * and two-argument ones; inflating this view from a layout, which calls the two-argument
 * constructor, therefore fails.
 */
open class BarChart(context: Context, attrs: AttributeSet?, defStyle: Int) : View(context, attrs, defStyle) {

    var description: Description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    val viewPortHandler = ViewPortHandler()
    var data: BarData? = null
    var isDoubleTapToZoomEnabled = true
    var isHighlightPerTapEnabled = true
    var isHighlightFullBarEnabled = false
    var isHighlightPerDragEnabled = true

    private var drawBarShadow = false
    private var drawValueAboveBar = true
    private var pinchZoom = false
    private var scaleEnabled = true
    private var fitBars = false
    private val extraOffsets = FloatArray(4)
    private var xAxisRenderer: XAxisRenderer? = null
    private val transformers = mapOf(
        YAxis.AxisDependency.LEFT to Transformer(viewPortHandler),
        YAxis.AxisDependency.RIGHT to Transformer(viewPortHandler)
    )

    fun setDrawBarShadow(enabled: Boolean) { drawBarShadow = enabled }
    fun setDrawValueAboveBar(enabled: Boolean) { drawValueAboveBar = enabled }
    fun setExtraLeftOffset(offset: Float) { extraOffsets[0] = offset }
    fun setExtraTopOffset(offset: Float) { extraOffsets[1] = offset }
    fun setExtraRightOffset(offset: Float) { extraOffsets[2] = offset }
    fun setExtraBottomOffset(offset: Float) { extraOffsets[3] = offset }
    fun setPinchZoom(enabled: Boolean) { pinchZoom = enabled }
    fun setScaleEnabled(enabled: Boolean) { scaleEnabled = enabled }
    fun setFitBars(enabled: Boolean) { fitBars = enabled }
    fun setXAxisRenderer(renderer: XAxisRenderer) { xAxisRenderer = renderer }
    fun getTransformer(which: YAxis.AxisDependency): Transformer = transformers.getValue(which)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewPortHandler.setChartDimens(w.toFloat(), h.toFloat())
    }
}
