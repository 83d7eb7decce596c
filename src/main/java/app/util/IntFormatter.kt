/*
 * Chart value formatter that truncates values to whole numbers, e.g. 2.9 shows as 2.
 */
package app.util

import com.github.mikephil.charting.formatter.ValueFormatter

object IntFormatter: ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return "${value.toInt()}"
    }
}
