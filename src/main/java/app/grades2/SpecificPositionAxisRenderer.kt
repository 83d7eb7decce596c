/*
 * Overrides drawLabels to turn the chosen x values into pixels and format each one with the axis
 * value formatter.
 */
package app.grades2

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

// Draws x-axis labels only at the given positions
class SpecificPositionAxisRenderer(
    viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer,
    private val specificLabelPositions: FloatArray
) :
    XAxisRenderer(viewPortHandler, xAxis, trans) {
    override fun drawLabels(c: Canvas, pos: Float, anchor: MPPointF) {
        val xAxis = mXAxis
        val labelRotationAngleDegrees = xAxis.labelRotationAngle
        // Builds x,y pairs in the layout pointValuesToPixel expects, with y left at 0 because only
        // x is read; positions [1, 3] become [1, 0, 3, 0].
        val positions = FloatArray(specificLabelPositions.size * 2)
        var i = 0
        while (i < positions.size) {
            positions[i] = specificLabelPositions[i / 2]
            i += 2
        }
        mTrans.pointValuesToPixel(positions)
        var i1 = 0
        while (i1 < positions.size) {
            val x = positions[i1]
            // Labels whose pixel x falls outside the visible viewport are skipped.
            if (mViewPortHandler.isInBoundsX(x)) {
                // i1 / 2 maps the pair index back to the chart value, so the label shows that
                // value rather than the pixel.
                val label = xAxis.valueFormatter.getFormattedValue(specificLabelPositions[i1 / 2])
                drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees)
            }
            i1 += 2
        }
    }
}
