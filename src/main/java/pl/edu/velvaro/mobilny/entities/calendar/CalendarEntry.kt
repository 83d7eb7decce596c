/*
 * Holds one calendar entry read from JSON, where the annotations map snake_case keys such as
 * start_date onto the fields. Two entries are equal when their id and entry type match. Sorting
 * orders entries by a rank for their type, then by start date, then end date, and finally by
 * localized name.
 */
package pl.edu.velvaro.mobilny.entities.calendar

import com.fasterxml.jackson.annotation.JsonProperty
import util.getLangString
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.events2.EventData

data class CalendarEntry(val id: String? = null,
                         val name: LangDict? = null,
                         val description: LangDict? = null,
                         @JsonProperty("type")
                         val entryType: String? = null,
                         @JsonProperty("start_date")
                         val startDate: String? = null,
                         @JsonProperty("end_date")
                         val endDate: String? = null,
                         @JsonProperty("is_day_off")
                         val isDayOff: Boolean = false,
                         val displayHours: Boolean = false,
                         val customEventData: EventData? = null) : Serializable, Comparable<CalendarEntry> {

    /**
     * Ranks entry types for sorting, lowest first; types sharing a rank fall through to the date
     * checks, and a null or unlisted type gets 130 and sorts last.
     */
    private fun entryTypeOrder(): Int = when (entryType) {
        "public_holidays" -> 10
        "rector" -> 20
        "dean" -> 20
        "holidays" -> 30
        "easter" -> 35
        "christmas" -> 35
        "break" -> 40
        "exam_session" -> 50
        "links_edit" -> 60
        "token_registration" -> 55
        "registration" -> 55
        "academic_year" -> 70
        "user_event" -> 80
        else -> 130
    }

    /**
     * Names, dates and flags are ignored here, so entries with the same id and type count as equal
     * even when their other fields differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is CalendarEntry) {
            if (id == other.id && entryType == other.entryType)
                return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = id.hashCode() * 31
        result += entryType.hashCode()
        return result
    }

    override fun compareTo(other: CalendarEntry): Int {
        if (this == other) return 0

        // Example: a dean entry (20) against a holidays entry (30) gives -10, so the dean entry
        // sorts first.
        val potentialResult = entryTypeOrder() - other.entryTypeOrder()
        if (potentialResult != 0) return potentialResult

        // Dates are compared as plain strings, and if either side lacks one this step counts as a
        // tie.
        val startDate: Int = if (startDate != null && other.startDate != null)
            this.startDate.compareTo(other.startDate)
        else
            0
        if (startDate != 0) return startDate

        val endDate: Int = if (endDate != null && other.endDate != null)
            this.endDate.compareTo(other.endDate)
        else
            0
        return if (endDate != 0)
            endDate
        else
            getLangString(this.name).compareTo(getLangString(other.name))

    }
}
