/*
 * Logs a warning under tag API when a value arrives where an AttendanceList was expected. The
 * warning names the value's class and includes its toString text.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.util.Log
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList

object UserAttendanceListsApiCallLogger: (Any) -> Unit {
    override fun invoke(value: Any) = logUnexpectedValue(value)

    fun logUnexpectedValue(value: Any) {
        Log.println(Log.WARN, "API", "unknown value type, expected ${AttendanceList::class.simpleName}, found ${value::class.simpleName} ($value)")
    }
}
