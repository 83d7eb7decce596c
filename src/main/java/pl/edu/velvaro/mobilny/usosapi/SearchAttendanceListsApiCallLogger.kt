/*
 * Logs a warning when a value arrives where an AttendanceList was expected. The warning uses tag
 * API and includes the value's class name and its toString text.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.util.Log
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

object SearchAttendanceListsApiCallLogger: (Any) -> Unit {
    override fun invoke(value: Any) = logUnexpectedValue(value)

    /**
     * An anonymous class has no simple name, so the message then shows null there.
     */
    fun logUnexpectedValue(value: Any) {
        Log.println(
            Log.WARN,
            "API",
            "unknown value type, expected ${AttendanceList::class.simpleName}, found ${value::class.simpleName} ($value)"
        )
    }
}
