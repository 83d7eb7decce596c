package app.grades2

import android.graphics.Canvas
import v3.h_2

// Draws x-axis labels only at the given positions
class SpecificPositionAxisRenderer(
    viewPortHandler: d4.g_2, xAxis: h_2, trans: d4.e_2,
    private val specificLabelPositions: FloatArray
) :
    c4.g_2(viewPortHandler, xAxis, trans) {
    override fun f(c: Canvas, pos: Float, anchor: d4.c_2) {
        val xAxis = h
        val labelRotationAngleDegrees = xAxis.D
        // Points are packed as (x, y) pairs, so each label takes two slots; only x is filled and y
        // stays zero.
        val positions = FloatArray(specificLabelPositions.size * 2)
        var i = 0
        while (i < positions.size) {
            positions[i] = specificLabelPositions[i / 2]
            i += 2
        }
        // Converts the packed points from chart values to screen pixels in place.
        this.c.e(positions)
        var i1 = 0
        while (i1 < positions.size) {
            val x = positions[i1]
            if (a.h(x)) {
                // The label is built from the original chart value, while the converted x is used
                // for visibility and drawing.
                val label = xAxis.e().a(specificLabelPositions[i1 / 2])
                e(c, label, x, pos, anchor, labelRotationAngleDegrees)
            }
            i1 += 2
        }
    }
}
