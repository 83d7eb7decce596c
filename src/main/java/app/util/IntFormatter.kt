package app.util

import x3.c_2

object IntFormatter: c_2() {
    /**
     * The fraction is truncated, not rounded, e.g. 2.9 shows as "2".
     */
    override fun a(value: Float): String {
        return "${value.toInt()}"
    }
}
