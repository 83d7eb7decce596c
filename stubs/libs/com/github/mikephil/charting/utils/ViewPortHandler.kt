// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.utils

class ViewPortHandler {
    private var chartWidth = 0f

    fun setChartDimens(width: Float, height: Float) {
        chartWidth = width
    }

    /**
     * Bounds run from 0 to the view width here, not the library's content rectangle.
     */
    fun isInBoundsX(x: Float): Boolean = x >= 0f && x <= chartWidth
}
