/*
 * Holds a calendar view's settings and shared state. Listeners, formatters and the async handler
 * are set from outside, while colors and arrow drawables are read once from a styled TypedArray.
 * It also keeps today's date with an 11-month window on either side, plus per-day event and color
 * maps. Properties are initialized in declaration order, so the init block's colors exist before
 * dimAlpha reads dimmedColor, and today exists before minDate and maxDate clone it.
 */
package com.github.evdevel.colorfulcalendar

import androidx.core.content.ContextCompat
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import app.calendar.CalendarView
import app.calendar.DateUtils
import pl.poznan.ue.mobilny.R
import java.util.Calendar

class CalendarProperties(val context: Context, typedArray: TypedArray, val calendarView: CalendarView) {
    var headerFormatter: CalendarView.DateFormatter? = null
    var weekdayFormatter: CalendarView.DateFormatter? = null
    var monthAdapter: CalendarView.MonthAdapter? = null
    var onDayClickListener: CalendarView.OnDayClickListener? = null
    var onPreviousPageChangeListener: CalendarView.OnPageChangeListener? = null
    var onNextPageChangeListener: CalendarView.OnPageChangeListener? = null
    var selectedDate: Calendar? = null
    var headerView: View? = null
    var asyncLoading: Boolean = false
    var eventLoadHandler: AsyncCalendarView.EventLoadHandler? = null

    val textColor: Int
    val headerColor: Int
    val selectedColor: Int
    val leftArrow: Drawable
    val rightArrow: Drawable
    val weekendColor: Int
    val todayTextColor: Int
    val dayNameColor: Int
    val backgroundColor: Int
    val eventColor: Int
    val dimmedColor: Int

    init {
        // Each attribute is read by its index into the TypedArray and falls back to a fixed color
        // when unset.
        textColor = typedArray.getColor(4, ContextCompat.getColor(context, android.R.color.black))
        headerColor = typedArray.getColor(5, ContextCompat.getColor(context, android.R.color.black))
        selectedColor = typedArray.getColor(3, ContextCompat.getColor(context, android.R.color.holo_blue_dark))
        // If the fallback resource is missing, the !! throws NullPointerException.
        leftArrow = typedArray.getDrawable(8) ?: context.getDrawable(R.drawable.ic_keyboard_arrow_left_24dp)!!
        rightArrow = typedArray.getDrawable(7) ?: context.getDrawable(R.drawable.ic_keyboard_arrow_right_24dp)!!
        weekendColor = typedArray.getColor(2, ContextCompat.getColor(context, android.R.color.black))
        todayTextColor = typedArray.getColor(10, ContextCompat.getColor(context, android.R.color.white))
        dayNameColor = typedArray.getColor(6, ContextCompat.getColor(context, android.R.color.black))
        backgroundColor = typedArray.getColor(1, ContextCompat.getColor(context, android.R.color.transparent))
        eventColor = typedArray.getColor(9, ContextCompat.getColor(context, android.R.color.black))
        // Setting all RGB bits keeps only the alpha, so 0x80123456 becomes 0x80FFFFFF.
        dimmedColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.alpha50)) or 0x00ffffff
    }

    val events: ArrayList<CalDayDecorator> = ArrayList()
    val today: Calendar = Calendar.getInstance().apply { DateUtils.clearTime(this) }
    /**
     * This divides by 256, so alpha 0x80 gives 0.5 and full alpha gives about 0.996.
     */
    val dimAlpha: Float = Color.alpha(dimmedColor) / 256f
    val minDate: Calendar = cloneToday().apply { add(Calendar.MONTH, -11) }
    val maxDate: Calendar = cloneToday().apply { add(Calendar.MONTH, 11) }

    var dayEvents: Map<Calendar, List<Drawable>> = emptyMap()
        set(value) {
            // Keys are cloned and time-cleared so that lookups by day match and the caller's
            // Calendars stay unchanged. When two keys fall on the same day, the later value is
            // kept at the first key's position. Calendar equality also compares zone and leniency
            // settings.
            val newMap = LinkedHashMap<Calendar, List<Drawable>>(value.size)
            value.forEach { (k, v) ->
                newMap[(k.clone() as Calendar).apply { DateUtils.clearTime(this) }] = v
            }
            field = newMap
        }

    var dayColors: Map<Calendar, Int> = emptyMap()
        set(value) {
            val newMap = LinkedHashMap<Calendar, Int>(value.size)
            value.forEach { (k, v) ->
                newMap[(k.clone() as Calendar).apply { DateUtils.clearTime(this) }] = v
            }
            field = newMap
        }

    /**
     * Returns a copy, so callers can shift it without changing today.
     */
    fun cloneToday(): Calendar = today.clone() as Calendar

}
