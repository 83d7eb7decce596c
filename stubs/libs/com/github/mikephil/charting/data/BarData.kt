// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.data

class BarData(vararg val dataSets: BarDataSet) {
    var barWidth = 0.85f
}
