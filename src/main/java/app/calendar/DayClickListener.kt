/*
 * Handles taps on a month grid. A tap on a day of the adapter's month notifies
 * properties.monthAdapter and restores the previously selected row's normal style. It then records
 * the new date and row in properties.selectedDate and properties.headerView and draws a tinted
 * selection circle. Taps on neighbouring-month days do nothing.
 */
package app.calendar

import androidx.core.content.ContextCompat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import java.util.Date
import pl.poznan.ue.mobilny.R

class DayClickListener(private val owner: CalendarView) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>, v: View, position: Int, id: Long) {
        val properties = owner.properties

        val day = properties.cloneToday().apply { time = adapterView.getItemAtPosition(position) as Date }
        val currMonth = (adapterView.adapter as DayAdapter).month

        // Only days of the shown month can be selected
        if (DateUtils.month(day) == currMonth) {
            // Read before onDaySelected and before being overwritten, so the old row can still be
            // restyled.
            val oldSelectedDate = properties.selectedDate
            val oldView = properties.headerView
            properties.monthAdapter?.onDaySelected(day)

            // If the old selection is today, its row is not restyled, so the today circle stays.
            if (oldView != null && oldSelectedDate != null &&
                DateUtils.dateKey(oldSelectedDate) != DateUtils.dateKey(properties.cloneToday())
            ) {
                DayStyler.styleDay(oldSelectedDate, oldView, properties, DateUtils.month(oldSelectedDate))
            }

            properties.selectedDate = day
            properties.headerView = v

            // Today keeps its today circle and gets no selection circle.
            if (DateUtils.dateKey(properties.cloneToday()) != DateUtils.dateKey(day)) {
                val color = DayStyler.dayColor(day, properties, DateUtils.month(day))
                v.findViewById<TextView>(R.id.dateLabel).background =
                    ContextCompat.getDrawable(properties.context, R.drawable.background_circle_selected)
                        ?.apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY) }
            }
        }
    }
}
