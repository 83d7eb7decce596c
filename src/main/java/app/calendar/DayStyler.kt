/*
 * Decides how a day cell of the month calendar looks: the colour taken from the loaded day
 * colours, and the plain text style for weekends and for days outside the shown month.
 */
package app.calendar

import android.view.View
import android.widget.TextView
import com.github.evdevel.colorfulcalendar.CalendarProperties
import java.util.Calendar
import pl.poznan.ue.mobilny.R

/**
 * Colours of a day cell of the month calendar.
 */
object DayStyler {
    /**
     * The colour of the day's events, or the selection colour for a day without any.
     */
    fun dayColor(day: Calendar, properties: CalendarProperties, month: Int): Int =
        properties.dayColors[(day.clone() as Calendar).apply { DateUtils.clearTime(this) }] ?: properties.selectedColor

    /**
     * Plain look of a day: no circle, weekend colour on Saturday and Sunday, dimmed outside the
     * shown month.
     */
    fun styleDay(day: Calendar, view: View, properties: CalendarProperties, month: Int) {
        val label = view.findViewById<TextView>(R.id.dateLabel)
        // Clearing the background removes any selection circle a reused cell still carries.
        label.background = null
        val weekend = day[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || day[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY
        label.setTextColor(if (weekend) properties.weekendColor else properties.textColor)
        // The 42-day grid includes days of the neighbouring months. Those are drawn with dimAlpha,
        // and the shown month's days are fully opaque.
        label.alpha = if (DateUtils.month(day) != month) properties.dimAlpha else 1f
    }
}
