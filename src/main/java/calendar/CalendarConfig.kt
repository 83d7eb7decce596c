/*
 * Holds the calendar's shared settings. Each instance has a refresh counter, an untyped cache map
 * and a date window spanning about two years centred on the current month. The companion object
 * keeps two date format patterns and a table that maps calendar type keys to feature module
 * elements.
 */
package calendar

import app.calendar.DateUtils
import java.util.Calendar
import pl.edu.velvaro.mobilny.usosapi.Feature

class CalendarConfig {
    var refreshCount = 0

    val cache = HashMap<Any, Any>()

    /**
     * Goes back 12 months from now and then moves to the 1st of that month, so the window starts
     * on a month boundary. For example, the 15th of a month becomes the 1st of the same month one
     * year earlier.
     */
    val rangeStart: Calendar = Calendar.getInstance().apply {
        add(Calendar.MONTH, -12)
        set(Calendar.DAY_OF_MONTH, 1)
    }.apply { DateUtils.normalize(this) }

    val rangeEnd: Calendar = Calendar.getInstance().apply {
        add(Calendar.MONTH, 13)
        set(Calendar.DAY_OF_MONTH, 1)
        // Adding 13 months and jumping to the 1st lands on the first day of the 13th month ahead.
        // Stepping back one day then gives the last day of the 12th month ahead, whatever that
        // month's length.
        add(Calendar.DAY_OF_MONTH, -1)
    }.apply { DateUtils.normalize(this) }

    companion object {
        val dateFormats = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

        /**
         * Several keys share one element: "dean" maps to Rector, and all three registration kinds
         * map to Registration. Type keys that are absent here, such as "academic_year" or
         * "easter", give null on lookup.
         */
        val moduleFeatures: Map<String, Feature.ModuleElement> = mapOf(
            "links_edit" to Feature.ModuleElement.Calendar.LinksEdit,
            "exam_session" to Feature.ModuleElement.Calendar.ExamSession,
            "break" to Feature.ModuleElement.Calendar.Break,
            "holidays" to Feature.ModuleElement.Calendar.Holidays,
            "rector" to Feature.ModuleElement.Calendar.Rector,
            "dean" to Feature.ModuleElement.Calendar.Rector,
            "registration" to Feature.ModuleElement.Calendar.Registration,
            "token_registration" to Feature.ModuleElement.Calendar.Registration,
            "exam_registration" to Feature.ModuleElement.Calendar.Registration,
            "user_event" to Feature.ModuleElement.Calendar.UserEvent
        )
    }
}
