// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var position = XAxisPosition.TOP
    var labelRotationAngle = 0f
}
