/*
 * Shows a user's upcoming meetings for one of five ranges: today, tomorrow, this week, next week,
 * or a week the user picks. The five range buttons either call the view model's selectRange or,
 * for the picked week, run loadSelectedDate. Each model goes to onModelUpdated, which highlights
 * the matching button and writes the day or week heading. It also goes to createElements, which
 * turns the meetings into list rows: plain rows for day ranges, and rows grouped under a weekday
 * separator for week ranges. createMainView sets the binding, and every member that reads it needs
 * that done first.
 */
package pl.edu.velvaro.mobilny.meetingstimetable

import util.formatDate
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.binding.MeetingsTimetableBinding
import app.base.Timestamped
import app.meetings.MeetingDateUtils
import app.listing.GenericListItem
import app.meetings.ui.loadSelectedDate
import app.meetings.ui.MeetingDateComparator
import app.meetings.ui.MeetingItem
import app.meetings.ui.MeetingsTimetableAdapter
import app.meetings.ui.SeparatorItem
import app.util.isPast
import app.util.setToWeekStart

import java.util.Calendar

import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.poznan.ue.mobilny.R

/**
 * The fragment is also the click listener for all five range buttons, so one onClick tells them
 * apart by view id.
 */
class MeetingsTimetableFragment : UsosListFragment<Timestamped, MeetingsTimetableViewModel>(
    MeetingsTimetableViewModel::class
), View.OnClickListener {
    /**
     * Assigned in createMainView; recyclerView, onModelUpdated and both title helpers read it, so
     * they fail if used before the view exists.
     */
    private lateinit var binding: MeetingsTimetableBinding

    private val titleResId = R.string.fragment_meetings_timetable_title
    private val navigationId = R.id.nav_none
    private val emptyMessageResId = R.string.message_no_meetings

    override val noItemsMessageId: Int get() = emptyMessageResId
    /**
     * No search hint resource is given, which matches isSearchable returning false.
     */
    override val searchHintId: Int get() = 0
    override val recyclerView: RecyclerView get() = binding.recyclerView

    override val isSearchable get() = false

    @SuppressLint("SetTextI18n")
    private fun showDayTitle(calendar: Calendar) {
        with(binding) {
            val days = resources.getStringArray(R.array.days_of_week)
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday maps to 0
            // and Saturday to 5, while Sunday gives -1 and is sent to 6, the last entry of the
            // array.
            val dayOfWeekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2 // Sunday is the first, Monday is the second
            val dayOfWeekString = days[if (dayOfWeekIndex < 0) 6 else dayOfWeekIndex % 7]
            val dateString = calendar.time.formatDate("dd.MM.yyyy")
            textViewSingleDay.text = "$dayOfWeekString, $dateString"
        }
    }

    /**
     * The passed calendar is changed: it is moved to its week start and then six days on, so a
     * start on the 3rd gives an end on the 9th. Callers therefore pass a fresh or cloned calendar.
     */
    private fun showWeekTitle(calendar: Calendar) {
        with(binding) {
            setToWeekStart(calendar)
            val startDate = calendar.time.formatDate("dd.MM.yyyy")
            calendar.add(Calendar.DATE, 6)
            val endDate = calendar.time.formatDate("dd.MM.yyyy")
            val text = resources.getString(
                R.string.fragment_timetable_week_from, startDate, endDate
            )
            textViewSingleDay.text = text
        }
    }

    override fun createMainView(
        inflater: LayoutInflater, swipeRefreshLayout: SwipeRefreshLayout?, savedInstanceState: Bundle?
    ): View {
        // Inflated straight into the swipe refresh layout with attach set to true.
        binding = MeetingsTimetableBinding.inflate(inflater, swipeRefreshLayout, true)
        with(binding) {
            val radioButtons: List<TextView> = listOf(
                textViewToday,
                textViewTomorrow,
                textViewWeek,
                textViewNextWeek,
                textViewAnotherWeek,
            )
            radioButtons.forEach {
                it.setOnClickListener(this@MeetingsTimetableFragment)
            }
            recyclerView.layoutManager = LinearLayoutManager(inflater.context)
            return root
        }
    }

    override val navigationItemId get() = navigationId
    override val titleRes get() = titleResId

    private companion object {
        const val ZERO_INDEX = 0
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.textViewToday -> viewModel.selectRange(MeetingsTimetableModel.Range.TODAY)
            R.id.textViewTomorrow -> viewModel.selectRange(MeetingsTimetableModel.Range.TOMORROW)
            R.id.textViewWeek -> viewModel.selectRange(MeetingsTimetableModel.Range.WEEK)
            R.id.textViewNextWeek -> viewModel.selectRange(MeetingsTimetableModel.Range.NEXT_WEEK)
            R.id.textViewAnotherWeek -> {
                // Unlike the other buttons, this one does not call selectRange directly;
                // loadSelectedDate runs in a coroutine that waits until the fragment is at least
                // started.
                lifecycleScope.launchWhenStarted { loadSelectedDate(this@MeetingsTimetableFragment) }
            }
        }
    }

    override fun onModelUpdated(model: Timestamped) {
        with(binding) {
            model as MeetingsTimetableModel

            val calendar = Calendar.getInstance()

            val radioButtons: List<TextView> = listOf(
                textViewToday,
                textViewTomorrow,
                textViewWeek,
                textViewNextWeek,
                textViewAnotherWeek,
            )
            val correspondingRanges: List<MeetingsTimetableModel.Range?> = listOf(
                MeetingsTimetableModel.Range.TODAY,
                MeetingsTimetableModel.Range.TOMORROW,
                MeetingsTimetableModel.Range.WEEK,
                MeetingsTimetableModel.Range.NEXT_WEEK,
                MeetingsTimetableModel.Range.SELECTED_WEEK,
            )
            // Both lists are in the same order, so each button pairs with its range, and the
            // another-week button pairs with SELECTED_WEEK. Only the button whose range equals
            // model.range ends up selected.
            radioButtons.zip(correspondingRanges).forEach {
                it.first.isSelected = model.range == it.second
            }

            when (model.range) {
                MeetingsTimetableModel.Range.TODAY -> showDayTitle(calendar)
                MeetingsTimetableModel.Range.TOMORROW -> {
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    showDayTitle(calendar)
                }
                MeetingsTimetableModel.Range.WEEK -> showWeekTitle(calendar)
                MeetingsTimetableModel.Range.NEXT_WEEK -> {
                    // Moving a week forward before showWeekTitle snaps to the week start makes the
                    // heading show next week.
                    calendar.add(Calendar.WEEK_OF_YEAR, 1)
                    showWeekTitle(calendar)
                }
                MeetingsTimetableModel.Range.SELECTED_WEEK -> {
                    // selectedDate must be non-null whenever range is SELECTED_WEEK. It is cloned
                    // because showWeekTitle moves the calendar it receives, which would otherwise
                    // change the model's date.
                    showWeekTitle(model.selectedDate!!.clone() as Calendar)
                }
            }
        }
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        return MeetingsTimetableAdapter(elements)
    }

    override fun createElements(model: Timestamped): List<GenericListItem> {
        model as MeetingsTimetableModel

        // Only meetings with a start time that have not ended yet are kept, sorted once here, so
        // every range below filters an already ordered list.
        val allPastMeetings = model.meetings.filter { meetingDate ->
            meetingDate.startTime.isNotEmpty() && !meetingDate.endTime.isPast()
        }.sortedWith(MeetingDateComparator())

        val renderedDays = listOf(
            MeetingsTimetableModel.Range.TODAY,
            MeetingsTimetableModel.Range.TOMORROW,
        )
        // Day ranges return plain meeting rows without separators, so the week code below never
        // runs for them.
        if (model.range in renderedDays) {
            val todays = when {
                model.range == MeetingsTimetableModel.Range.TODAY -> with(MeetingDateUtils) {
                    val today = getTodayCalendar()
                    allPastMeetings.filter { isSameDay(it, today.time) }
                }
                model.range == MeetingsTimetableModel.Range.TOMORROW -> with(MeetingDateUtils) {
                    // The day is added to the calendar from getTodayCalendar before comparing dates.
                    val tomorrow = getTodayCalendar().apply { add(Calendar.DATE, 1) }
                    allPastMeetings.filter { isSameDay(it, tomorrow.time) }
                }
                else -> listOf()
            }
            return todays.map { MeetingItem(it) }
        }

        val weekDays = resources.getStringArray(R.array.days_of_week)
        // Each week range yields seven lists, one per day from the week's first day. The list
        // index later picks the separator label from days_of_week, so index 0 must be the Monday
        // entry.
        val lastWeekItems: List<List<MeetingDate>> = when (model.range) {
            MeetingsTimetableModel.Range.WEEK ->
                with(MeetingDateUtils) {
                    val today = getTodayCalendar()
                    // Steps back one day at a time until Monday: on a Monday the loop does not
                    // run, and on a Sunday it steps back six days.
                    while (today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                        today.add(Calendar.DATE, -1)
                    }
                    (0 until 7).map {
                        val day: List<MeetingDate> = allPastMeetings.filter { isSameDay(it, today.time) }
                        today.add(Calendar.DATE, 1)
                        day
                    }
                }

            MeetingsTimetableModel.Range.NEXT_WEEK ->
                with(MeetingDateUtils) {
                    val today = getTodayCalendar()
                    while (today.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                        today.add(Calendar.DATE, -1)
                    }
                    // Seven days after this week's Monday is next week's Monday.
                    today.add(Calendar.DATE, 7)
                    (0 until 7).map {
                        val day: List<MeetingDate> = allPastMeetings.filter { isSameDay(it, today.time) }
                        today.add(Calendar.DATE, 1)
                        day
                    }
                }

            // Unlike the other ranges, this one reads model.timetable rather than the filtered and
            // sorted meetings, so its rows keep the timetable's order and include meetings that
            // have already ended.
            MeetingsTimetableModel.Range.SELECTED_WEEK ->
                with(MeetingDateUtils) {
                    val selectedDate = model.selectedDate!!
                    val dates = model.timetable

                    val splitMeetings = mutableListOf<List<MeetingDate>>()
                    val calendar = selectedDate.clone() as Calendar
                    setToWeekStart(calendar)
                    // ZERO_INDEX is 0, so this also covers seven days from the week start.
                    for (i in ZERO_INDEX until 7) {
                        val meetings = mutableListOf<MeetingDate>()
                        dates.forEach {
                            if (isSameDay(it, calendar.time)) {
                                meetings.add(it)
                            }
                        }
                        splitMeetings.add(meetings)
                        calendar.add(Calendar.DATE, 1)
                    }

                    splitMeetings
                }

            else -> listOf()
        }

        // Add separators between days
        val lastWeekItemsWithSeparators = lastWeekItems.mapIndexed { index, meetings ->
            if (meetings.isNotEmpty()) {
                // Days with no meetings get no separator. If only Tuesday and Thursday have
                // meetings, the list is Tuesday's separator, its meetings, Thursday's separator,
                // then its meetings.
                listOf(SeparatorItem(weekDays[index])) +
                    meetings.map { MeetingItem(it) }
            } else {
                listOf()
            }
        }
        val elements = mutableListOf<GenericListItem>()
        // Flattens the per-day lists, in day order, into one list of rows.
        lastWeekItemsWithSeparators.forEach {
            elements.addAll(it)
        }
        return elements
    }
}
