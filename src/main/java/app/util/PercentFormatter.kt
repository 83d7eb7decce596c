/*
 * Chart value formatter showing the truncated whole value with a percent sign, e.g. 45.7 as 45%.
 */
package app.util

import com.github.mikephil.charting.formatter.ValueFormatter

object PercentFormatter: ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return "${value.toInt()}%"
    }
}
