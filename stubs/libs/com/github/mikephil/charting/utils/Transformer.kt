// Stand-in of MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.1, not served by the registry): only the members the app calls; it keeps the settings and draws nothing.
package com.github.mikephil.charting.utils

/** Maps chart values to pixels; the stand-in has no matrix, so values are left as they are. */
class Transformer(private val viewPortHandler: ViewPortHandler) {
    fun pointValuesToPixel(pts: FloatArray) {}
}
