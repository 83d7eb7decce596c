// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

class BarDataSet(val entries: List<BarEntry>, val label: String = "") {
    var valueFormatter: ValueFormatter = object : ValueFormatter() {}
    var valueTextColor = Color.BLACK
    /**
     * Kept as given here; the library converts the size from dp to pixels.
     */
    var valueTextSize = 17f
    var color = Color.rgb(140, 234, 255)
}
