/*
 * Shows a calendar whose day markers come from entries loaded through the view model, and lists a
 * clicked day's entries below it. The calendar view calls loadEvents for each date window.
 * loadEvents spreads each entry over the days it covers, stores the result in calendarData.cache,
 * and turns it into icon and colour maps. onDayClick later reads only that cache. onModelLoaded
 * rebuilds the faculty radio buttons and then clears and refreshes the calendar, and load failures
 * come back through onLoadError as a login prompt or a snackbar.
 */
package pl.edu.velvaro.mobilny.calendar

import app.util.UiUtils
import app.util.parseWithFormats
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.base.Timestamped
import app.binding.FragmentCalendarBinding
import app.calendar.CalendarView
import app.calendar.DateUtils
import util.getLangString

import calendar.CalendarConfig
import calendar.CalendarEntryAdapter
import calendar.CalendarModel
import calendar.getCalendarColor
import calendar.getCalendarIcon
import calendar.getCalendarTitle
import calendar.CalendarUpdateLambda
import calendar.FacultyToggleListener
import calendar.UnitCheckedListener

import com.github.evdevel.colorfulcalendar.AsyncCalendarView

import java.util.Calendar

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

import pl.poznan.ue.mobilny.R

class CalendarFragment : UsosFragment<Timestamped, CalendarViewModel>(CalendarViewModel::class),
    CalendarView.OnDayClickListener, AsyncCalendarView.EventLoadHandler {

    companion object {
        /**
         * Index used both for the radio button checked after a rebuild and for the faculty whose
         * name is shown; 0 points at the first faculty button, because the "my registrations"
         * button is always added last.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * The same instance is handed to the view model in createMainView, so the date range and the
     * day cache read here are shared with it.
     */
    val calendarData = CalendarConfig()
    private lateinit var context: Context
    lateinit var binding: FragmentCalendarBinding

    override val titleRes = R.string.fragment_calendar_title
    override val navigationItemId = R.id.nav_calendar
    override val isSwipeRefreshEnabled: Boolean
        get() = false

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstance: Bundle?): View {
        // Stored for loadEvents, which runs as a suspend callback and uses it for resources and theme.
        context = requireContext()
        viewModel.properties = calendarData
        binding = FragmentCalendarBinding.inflate(inflater, container, false)
        binding.entriesList.layoutManager = LinearLayoutManager(inflater.context)

        binding.calendarView.setEventLoadHandler(this)
        CalendarUpdateLambda(this).invoke(binding.calendarView.properties)
        binding.calendarView.refresh(false)
        binding.facultiesRadioGroup.setOnCheckedChangeListener(UnitCheckedListener(this))
        binding.facultySelector.setOnClickListener(FacultyToggleListener(this))

        return binding.root
    }

    override suspend fun loadEvents(startDate: Calendar, endDate: Calendar):
            Pair<Map<Calendar, List<Drawable>>, Map<Calendar, Int>> {
        val entries = viewModel.loadEntries(startDate, endDate)

        // Add each entry to every day it spans, clamped to the calendar's range
        val mapping = HashMap<Calendar, HashSet<CalendarEntry>>()
        for (entry in entries) {
            // A missing or unparsable start date, or one before rangeStart, falls back to a copy
            // of rangeStart; the copy is required because start is advanced in place below.
            val start = entry.startDate?.parseWithFormats(CalendarConfig.dateFormats)?.apply { DateUtils.clearTime(this) }
                ?.takeIf { it >= calendarData.rangeStart } ?: calendarData.rangeStart.clone() as Calendar
            val end = entry.endDate?.parseWithFormats(CalendarConfig.dateFormats)?.apply { DateUtils.clearTime(this) }
                ?.takeIf { it <= calendarData.rangeEnd } ?: calendarData.rangeEnd.clone() as Calendar

            // The do-while always records at least the start day, even when start is already past
            // end; an entry from the 10th to the 12th lands under the keys 10, 11 and 12, each key
            // cloned so later increments do not move it.
            do {
                mapping.getOrPut(start.clone() as Calendar) { HashSet() }.add(entry)
                start.add(Calendar.DAY_OF_MONTH, 1)
            } while (start <= end)
        }

        // Clamping is to the whole calendar range, not to the requested window, so days outside
        // startDate..endDate are dropped here.
        val datesToSet = mapping
            .filter { it.key >= startDate && it.key <= endDate }
        // Days loaded again replace their earlier sets in the cache.
        calendarData.cache.putAll(datesToSet)

        val icons = datesToSet
            .mapValues {
                // Entries are sorted by their natural order, types with no icon are dropped, and
                // repeated icons collapse, so three entries of one type give a single icon.
                it.value
                    .sorted()
                    .mapNotNull { entry -> getCalendarIcon(entry.entryType) }
                    .distinct()
                    .mapNotNull { res -> context.resources.getDrawable(res, context.theme) }
            }

        val colors = datesToSet
            .mapValues {
                // The colour follows the lowest entry in natural order; every stored set holds at
                // least one entry, so the null type is not reached from the loop above.
                getCalendarColor(context, it.value.minOrNull()?.entryType)
            }

        return icons to colors
    }

    override fun onModelLoaded(model: Timestamped) {
        // Any other Timestamped type fails this cast with a ClassCastException.
        model as CalendarModel

        if (model.userFaculties.isNotEmpty()) {
            binding.facultiesRadioGroup.removeAllViews()
            for (i in model.userFaculties.indices) {
                with(LayoutInflater.from(context)) {
                    inflate(
                        R.layout.fragment_survey_radio_button,
                        binding.facultiesRadioGroup,
                        false
                    ) as RadioButton
                }.apply {
                    text = getLangString(model.userFaculties[i].name)
                    id = View.generateViewId()
                    // The tag carries the faculty's index in userFaculties; the extra button below
                    // uses -1 instead.
                    tag = i
                    binding.facultiesRadioGroup.addView(this)
                }
            }
            with(LayoutInflater.from(context)) {
                inflate(
                    R.layout.fragment_survey_radio_button,
                    binding.facultiesRadioGroup,
                    false
                ) as RadioButton
            }.apply {
                text = context.getString(R.string.fragment_calendar_my_registrations)
                id = View.generateViewId()
                tag = -1
                binding.facultiesRadioGroup.addView(this)
            }
            // This branch runs only when userFaculties is non-empty, so child 0 and faculty 0 both
            // exist.
            binding.facultiesRadioGroup.check(binding.facultiesRadioGroup.getChildAt(DEFAULT_INDEX).id)
            binding.facultyName.text = getLangString(model.userFaculties[DEFAULT_INDEX].name)
            binding.facultySelector.visibility = View.VISIBLE
        } else {
            binding.facultySelector.visibility = View.GONE
        }

        // Old markers are cleared so the refresh does not keep days drawn for the previous model.
        binding.calendarView.clearEvents()
        binding.calendarView.refresh(false)
    }

    override fun onDayClick(date: Calendar) {
        // The list reads only the cache filled by loadEvents, so a day whose window has not loaded yet
        // shows an empty list.
        binding.entriesList.adapter = CalendarEntryAdapter((calendarData.cache[date] as Set<CalendarEntry>?).orEmpty()
            .sorted(), requireContext(), this)

        // Scrolls the root to its bottom so the newly set list comes into view.
        binding.root.fullScroll(View.FOCUS_DOWN)
    }

    override fun onLoadError(throwable: Exception, startDate: Calendar, endDate: Calendar) {
        // A when takes the first matching branch, so the three named exception types are tested
        // before the general ApiException case; anything else is rethrown to the caller.
        when (throwable) {
            is ApiAuthenticationException -> {
                fragmentNeedLogin(context)
            }
            is ApiFailureException -> {
                UiUtils.showSnackbarResource(wrapperBinding.root, R.string.message_response_error, -1)
            }
            is ApiTechnicalBreakException -> {
                UiUtils.showSnackbarResource(wrapperBinding.root, R.string.technical_break, -1)
            }
            is ApiException -> {
                // Falls back to the generic response error text when the exception has no message.
                UiUtils.showSnackbar(wrapperBinding.root, throwable.message ?: getString(R.string.message_response_error), -1)
            }
            else -> {
                throw throwable
            }
        }
    }

}
