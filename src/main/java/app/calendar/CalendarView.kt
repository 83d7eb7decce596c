/*
 * Builds a month calendar entirely in code. A header holds two arrows and the month title, a row
 * shows the weekday names, and a ViewPager has one page per month. Each page a MonthPagerAdapter
 * creates starts a coroutine in the view's lifecycle scope, and that coroutine calls loadMonth
 * through ProgressLoadLambda. loadMonth first asks LoadEventsLambda for the six-week range when
 * loading is asynchronous, then gives the grid a DayAdapter. Everything the pages read and write
 * is shared through properties: colours, the date range, listeners and the loaded events and day
 * colours. refresh replaces the adapter, so every visible page loads again.
 */
package app.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.github.evdevel.colorfulcalendar.CalendarProperties
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import pl.poznan.ue.mobilny.R

/**
 * Month calendar: a header with the month name and arrows, the weekday names and one page per
 * month from [CalendarProperties.minDate] to [CalendarProperties.maxDate], each a six-week grid of
 * days starting on Monday. With asynchronous loading the events of a month are asked for before its
 * grid is shown.
 */
open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read from the ColorfulCalendarView attributes. It is shared with DayAdapter,
     * DayClickListener and the loaders, which all read the loaded events and colours from it.
     */
    val properties: CalendarProperties

    private val monthTitle = TextView(context)
    private val pager = ViewPager(context)

    init {
        orientation = VERTICAL
        // CalendarProperties must take everything it needs from the typed array in its
        // constructor, because the array is recycled right after.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorfulCalendarView)
        properties = CalendarProperties(context, typedArray, this)
        typedArray.recycle()
        setBackgroundColor(properties.backgroundColor)
        // A day tap reaches the screen through the month adapter, after the cell is restyled.
        properties.monthAdapter = object : MonthAdapter {
            override fun onDaySelected(day: Calendar) {
                properties.onDayClickListener?.onDayClick(day)
            }
        }

        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val previous = ImageButton(context).apply {
            setImageDrawable(properties.leftArrow)
            background = null
            contentDescription = context.getString(R.string.study_calendar_previous_month)
            // Both arrows move by one page. On the first or last page the ViewPager keeps the
            // index within its pages.
            setOnClickListener { pager.currentItem = pager.currentItem - 1 }
        }
        val next = ImageButton(context).apply {
            setImageDrawable(properties.rightArrow)
            background = null
            contentDescription = context.getString(R.string.study_calendar_next_month)
            setOnClickListener { pager.currentItem = pager.currentItem + 1 }
        }
        monthTitle.gravity = Gravity.CENTER
        monthTitle.setTextColor(properties.headerColor)
        header.addView(previous)
        header.addView(monthTitle, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(next)
        addView(header)

        val dayNames = LinearLayout(context)
        // This starts at the Monday of the current week. Seven steps of one day give Monday to
        // Sunday in the default locale, the same order as the grid.
        val names = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY) }
        val nameFormat = SimpleDateFormat("EEE", Locale.getDefault())
        repeat(7) {
            dayNames.addView(TextView(context).apply {
                text = nameFormat.format(names.time)
                gravity = Gravity.CENTER
                setTextColor(properties.dayNameColor)
            }, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            names.add(Calendar.DAY_OF_MONTH, 1)
        }
        addView(dayNames)

        // A view's state is saved only when it has an id, so the pager gets a generated unique
        // one.
        pager.id = View.generateViewId()
        pager.adapter = MonthPagerAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Remembers the previously selected page. A lower new index picks the previous-page
            // listener; any other change picks the next-page listener.
            private var position = pager.currentItem

            override fun onPageSelected(position: Int) {
                val listener = if (position < this.position) properties.onPreviousPageChangeListener
                else properties.onNextPageChangeListener
                this.position = position
                // The title is updated before the listener runs.
                showMonthTitle(position)
                listener?.onChange()
            }
        })
        addView(pager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.study_calendar_height)))
        // Sets the adapter again and jumps to today's month, so the first pages shown are the ones
        // around today.
        refresh(false)
    }

    /**
     * Counts the months from minDate to maxDate, both included. For example, October 2023 (month
     * 9) to March 2024 (month 2) gives (2024 − 2023) × 12 + 2 − 9 + 1 = 6 pages.
     */
    private val monthCount: Int
        get() = (DateUtils.year(properties.maxDate) - DateUtils.year(properties.minDate)) * 12 +
                DateUtils.month(properties.maxDate) - DateUtils.month(properties.minDate) + 1

    /**
     * First day of the month shown at the given page.
     */
    private fun monthStart(offset: Int): Calendar = (properties.minDate.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1)
        // The day is set to 1 before months are added. Starting from 31 January, offset 1
        // therefore gives 1 February, and the day never needs clamping.
        add(Calendar.MONTH, offset)
    }

    private fun showMonthTitle(offset: Int) {
        // "LLLL" is the standalone form of the month name, as it appears on its own in a title.
        monthTitle.text = SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(monthStart(offset).time)
    }

    /**
     * Draws the pages again with the events loaded anew; without keepCurrentMonth the calendar
     * goes back to today's month.
     */
    fun refresh(keepCurrentMonth: Boolean) {
        // The page index is read before the adapter is replaced. The new adapter rebuilds every
        // page, and each rebuilt page starts its loading again.
        val current = pager.currentItem
        pager.adapter = MonthPagerAdapter()
        // Months from minDate to today. With minDate in October 2023 and today in January 2024,
        // this gives 12 + 0 − 9 = 3, so the fourth page opens. An index beyond the pages is kept
        // within range by the ViewPager.
        val todayOffset = (DateUtils.year(properties.today) - DateUtils.year(properties.minDate)) * 12 +
                DateUtils.month(properties.today) - DateUtils.month(properties.minDate)
        pager.currentItem = if (keepCurrentMonth) current else todayOffset
        showMonthTitle(pager.currentItem)
    }

    /**
     * Fills the grid with the six weeks around the month at offset, after its events are loaded
     * when loading is asynchronous; a failed load is reported to the handler and the grid shown
     * without events.
     */
    suspend fun loadMonth(gridView: GridView, progressBar: View, offset: Int) {
        // Works on a copy of the month's first day. month is kept so DayAdapter can dim the days
        // of neighbouring months.
        val start = monthStart(offset)
        val month = DateUtils.month(start)
        // Steps back to the Monday on or before the 1st. If the 1st is a Wednesday, first is two
        // days earlier.
        val first = (start.clone() as Calendar).apply {
            while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) add(Calendar.DAY_OF_MONTH, -1)
        }
        val days = ArrayList<Date>()
        val day = first.clone() as Calendar
        // Always 42 days, six full weeks, so every month's grid has the same six rows.
        repeat(42) {
            days.add(day.time)
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        // The last day in the grid, 41 days after first. It bounds the range of events asked for.
        val last = (first.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 41) }
        // Without asynchronous loading, the grid is shown at once with whatever events properties
        // already holds.
        if (properties.asyncLoading) {
            progressBar.visibility = View.VISIBLE
            try {
                // A null result leaves the events as they are. Otherwise the new events and
                // colours are added to the existing ones instead of replacing them, so months
                // loaded earlier keep theirs.
                LoadEventsLambda(this, first, last)()?.let { (events, colors) ->
                    properties.dayEvents = properties.dayEvents + events
                    properties.dayColors = properties.dayColors + colors
                }
            } catch (e: Exception) {
                properties.eventLoadHandler?.onLoadError(e, first, last)
            }
        }
        // Reached after success, failure or no loading at all, so the spinner is always hidden
        // before the grid is filled.
        progressBar.visibility = View.GONE
        gridView.adapter = DayAdapter(context, properties, days, month)
    }

    private inner class MonthPagerAdapter : PagerAdapter() {
        override fun getCount() = monthCount

        /**
         * Each page's FrameLayout is itself the key object returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = FrameLayout(context)
            val grid = GridView(context).apply {
                numColumns = 7
                // Every grid gets its own DayClickListener bound to this calendar.
                onItemClickListener = DayClickListener(this@CalendarView)
            }
            val progressBar = ProgressBar(context)
            page.addView(grid)
            page.addView(progressBar, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            container.addView(page)
            // A page created before the view is attached finds no lifecycle owner, so loading is
            // tried once more after a post. If there is still no owner then, the page is not
            // loaded.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch { ProgressLoadLambda(this@CalendarView, grid, progressBar, position)() }
                ?: post { findViewTreeLifecycleOwner()?.lifecycleScope?.launch { ProgressLoadLambda(this@CalendarView, grid, progressBar, position)() } }
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes only the page's view. A page that scrolls back into view is built and loaded
            // again.
            container.removeView(obj as View)
        }
    }

    /**
     * Told of the day the user picked.
     */
    interface MonthAdapter {
        fun onDaySelected(day: Calendar)
    }

    /**
     * Formats the dates shown in the header or above the days.
     */
    interface DateFormatter {
        fun format(date: Calendar): String
    }

    interface OnDayClickListener {
        fun onDayClick(day: Calendar)
    }

    /**
     * Fired after a swipe or an arrow changes the page. Which of the two listeners in properties
     * fires depends on the direction.
     */
    interface OnPageChangeListener {
        fun onChange()
    }
}
