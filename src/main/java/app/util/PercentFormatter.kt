package app.util

import x3.c_2

object PercentFormatter: c_2() {
    /**
     * Truncates toward zero before appending the percent sign, e.g. 99.6 gives "99%".
     */
    override fun a(value: Float): String {
        return "${value.toInt()}%"
    }
}
