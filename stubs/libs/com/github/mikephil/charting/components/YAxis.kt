// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.components

class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }
}
