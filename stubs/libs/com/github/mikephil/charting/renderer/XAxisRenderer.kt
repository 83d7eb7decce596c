// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

open class XAxisRenderer(
    protected val mViewPortHandler: ViewPortHandler,
    protected val mXAxis: XAxis,
    protected val mTrans: Transformer
) {
    protected open fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {}

    /**
     * Final here, unlike the library's Java method, which a subclass may override.
     */
    protected fun drawLabel(c: Canvas, formattedLabel: String, x: Float, y: Float, anchor: MPPointF, angleDegrees: Float) {}
}
