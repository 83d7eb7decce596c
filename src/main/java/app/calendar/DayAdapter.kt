/*
 * Fills each cell of a month grid with a date: the day number, up to four event drawables from
 * properties.dayEvents, a "more" indicator and the today highlight. Icons of days outside the
 * adapter's month are faded to properties.dimAlpha. Days other than today are styled by
 * DayStyler.styleDay. The row's tag holds the Calendar for its date.
 */
package app.calendar

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.github.evdevel.colorfulcalendar.CalendarProperties
import java.util.Calendar
import java.util.Date
import pl.poznan.ue.mobilny.R

class DayAdapter(
    context: Context,
    val properties: CalendarProperties,
    days: ArrayList<Date>,
    month: Int
) : ArrayAdapter<Date>(context, R.layout.calendar_item, days) {
    val inflater = LayoutInflater.from(context)
    /**
     * Wraps the month into 0..11, so -1 becomes 11 and 12 becomes 0; DayClickListener compares
     * against this value to decide which days may be selected.
     */
    val month = (month + 12) % 12

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled rows keep the visibility and alpha set for an earlier day, so the slots and the
        // "more" icon are reset below.
        val view = convertView ?: inflater.inflate(R.layout.calendar_item, parent, false)

        val dayLabel = view.findViewById<TextView>(R.id.dateLabel)
        val moreIcon = view.findViewById<ImageView>(R.id.iconMore)
        val iconViews = listOf(R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4)
            .map { view.findViewById<ImageView>(it) }

        // Copies today's Calendar from properties and moves it to this position's date; the !!
        // throws if the item is null.
        val day = properties.cloneToday().apply { time = getItem(position)!! }
        view.tag = day

        // A day missing from dayEvents counts as having no events, so all four slots are hidden.
        val events = properties.dayEvents[day] ?: emptyList()

        for (i in 0..3) {
            if (events.size <= i) {
                iconViews[i].visibility = View.GONE
            } else {
                iconViews[i].apply {
                    visibility = View.VISIBLE
                    setImageDrawable(events[i])
                    // Days of a neighbouring month get faded icons; days of the shown month stay
                    // fully opaque.
                    alpha = if (DateUtils.month(day) != month) properties.dimAlpha else 1f
                }
            }
        }

        // Hidden first so a recycled row that showed the indicator does not keep it.
        moreIcon.visibility = View.GONE
        // With exactly three events the fourth slot and the indicator are INVISIBLE rather than
        // GONE, which keeps their space in the layout. With exactly four, all four icons show and
        // the indicator stays gone.
        if (events.size == 3) {
            iconViews[3].visibility = View.INVISIBLE
            moreIcon.visibility = View.INVISIBLE
        }
        // With more than four events the last slot gives way to the "more" indicator
        if (events.size > 4) {
            iconViews[3].visibility = View.INVISIBLE
            moreIcon.visibility = View.VISIBLE

            // Tinted with the day-name colour and faded the same way as the icons.
            moreIcon.setColorFilter(properties.dayNameColor, PorterDuff.Mode.MULTIPLY)
            moreIcon.alpha = if (DateUtils.month(day) != month) properties.dimAlpha else 1f
        }

        // Dates are compared by dateKey, so only the calendar day matters, not the time held in
        // the Calendar.
        if (DateUtils.dateKey(day) == DateUtils.dateKey(properties.cloneToday())) {
            // The colour is taken against the day's own month, while styleDay below gets the
            // adapter's month.
            val color = DayStyler.dayColor(day, properties, DateUtils.month(day))
            dayLabel.background = ContextCompat.getDrawable(properties.context, R.drawable.background_circle_today)
                ?.apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY) }
            dayLabel.setTextColor(properties.todayTextColor)
        } else {
            DayStyler.styleDay(day, view, properties, month)
        }

        dayLabel.text = day.get(Calendar.DAY_OF_MONTH).toString()
        view.findViewById<View>(R.id.separator).setBackgroundColor(properties.eventColor)

        return view
    }
}
