// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

abstract class AxisBase : ComponentBase() {
    var gridColor = Color.GRAY
    var valueFormatter: ValueFormatter = object : ValueFormatter() {}
    var axisMinimum = 0f
    /**
     * Setting it here leaves isGranularityEnabled unchanged, unlike the library, whose setter also
     * turns granularity on.
     */
    var granularity = 1f
    var isGranularityEnabled = false
    var labelCount = 6
        private set

    private var drawGridLines = true
    private var drawAxisLine = true
    private var forceLabels = false

    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    fun setDrawAxisLine(enabled: Boolean) { drawAxisLine = enabled }

    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
        forceLabels = force
    }

    /** Works out the axis range from the data; the stand-in has none to work from. */
    open fun calculate() {}
}
