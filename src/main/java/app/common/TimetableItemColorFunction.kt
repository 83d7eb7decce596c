package app.common

import android.content.Context
import pl.poznan.ue.mobilny.R
import app.util.resolveThemeAttribute

class TimetableItemColorFunction : (String?, Context) -> Any? {
    override fun invoke(type: String?, context: Context): Any? {
        // A null type falls back to the same colour as unmatched types. Patterns are anchored at
        // the start, so only prefixes match, and the first matching branch wins.
        return context.resolveThemeAttribute(if (type == null) R.attr.timetableItemBackgroundColor2 else when {
            // Timetable item colors for type lecture
            Regex("^WYK").containsMatchIn(type) -> R.attr.timetableItemBackgroundColor10
            // Timetable item colors for type exercises
            Regex("^CW").containsMatchIn(type) -> R.attr.timetableItemBackgroundColor6
            // Timetable item colors for type lab
            Regex("^LAB").containsMatchIn(type) -> R.attr.timetableItemBackgroundColor4
            // Timetable item colors for type conversation classes and seminars
            type == "KON" || Regex("^P?SEM").containsMatchIn(type) -> R.attr.timetableItemBackgroundColor1
            // Timetable item colors for type other
            else -> R.attr.timetableItemBackgroundColor2
        })
    }
}
