/*
 * Defines what a timetable page screen must expose (view model, fragment, layout, filter buttons,
 * label, visibility flags) and a helper object that drives any such page. setupClickListeners
 * wires each filter button to selectFilter, and the selected-week button also starts a date pick
 * that loads another week into the view model. updateSelectedButton marks one button and calls
 * selectFilter with the view model's current data. updateTimetablePage filters and sorts the
 * model's activities for the filter, writes the date header, splits activities into day columns
 * and hands them to the layout. One Calendar is mutated across these steps, so their order
 * matters.
 */
package app.timetable

import util.formatDate
import android.view.View.VISIBLE
import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.base.Timestamped
import kotlinx.coroutines.launch
import app.timetable.TimetableFilter.NEXT_WEEK
import app.timetable.TimetableFilter.SELECTED_WEEK
import app.timetable.TimetableFilter.TODAY
import app.timetable.TimetableFilter.TOMORROW
import app.timetable.TimetableFilter.WEEK
import app.util.isSameWeek
import app.util.parseDateTime
import app.util.parseMillis
import app.util.setToWeekStart
import app.util.isSameDay
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.poznan.ue.mobilny.R
import app.timetable.data.ActivityModel
import app.timetable.data.TimetableModel
import java.util.Calendar

interface TimetablePageView<M : Timestamped> {
  /**
   * Flags for what each activity card shows, passed to the layout on every page update.
   */
  data class VisibilitySettings(
      val showGroupNumber: Boolean,
      val showLocation: Boolean,
      val showCourseCode: Boolean,
      val showLecturers: Boolean,
      val showCurrentTimeLine: Boolean,
  ) {
    /**
     * Three-flag form keeps the group number and the current-time line off.
     */
    constructor(
        showLocation: Boolean,
        showCourseCode: Boolean,
        showLecturers: Boolean,
    ) : this(
        showGroupNumber = false,
        showLocation = showLocation,
        showCourseCode = showCourseCode,
        showLecturers = showLecturers,
        showCurrentTimeLine = false,
    )

    companion object {
      val NONE = VisibilitySettings(false, false, false)
    }
  }

  val viewModel: TimetableViewModel<M>
  val fragment: UsosFragment<M, out TimetableViewModel<M>>
  val layout: TimetablePageLayout
  val todayButton: TextView
  val dateLabel: TextView
  val weekButton: TextView
  val nextWeekButton: TextView
  val selectedWeekButton: TextView
  val tomorrowButton: TextView
  val scrollView: HorizontalScrollView
  val visibilitySettings: VisibilitySettings

  fun showLoading()

  fun hideLoading()

  fun isCurrentTimeVisible(selectedFilter: TimetableFilter): Boolean

  fun buildElements(
      sortedActivities: List<Timetable>,
      timetableModel: TimetableModel,
  ): ArrayList<ActivityModel>

  fun setActiveFilter(selectedFilter: TimetableFilter)

  fun selectFilter(
      timetableFilter: TimetableFilter,
      model: M?,
  )

  object TimetablePageHelper {
    // Renders one filter's page; the same date Calendar feeds filtering, the header, setPage and
    // the active-day check in that order.
    fun <M : Timestamped> updateTimetablePage(
        pageView: TimetablePageView<M>,
        model: TimetableModel,
        timetableFilter: TimetableFilter,
    ) {
      // Starts at now; TOMORROW adds one day, NEXT_WEEK adds seven, and showWeekHeader later moves
      // it again, so steps after the header see the moved date.
      val date = Calendar.getInstance()
      val sortedActivities =
          runCatching {
                when (timetableFilter) {
                  TODAY -> {
                    model.timetable.filter {
                      isSameDay(it.startTime, date)
                    }
                  }

                  TOMORROW -> {
                    date.add(Calendar.DAY_OF_MONTH, 1)

                    model.timetable.filter {
                      isSameDay(it.startTime, date)
                    }
                  }

                  WEEK -> {
                    model.timetable.filter {
                      // Activities without a start time give null here and fail the == true check,
                      // so they are dropped.
                      it.startTime?.let { startTime -> isSameWeek(startTime.parseDateTime(), date) } == true
                    }
                  }

                  NEXT_WEEK -> {
                    date.add(Calendar.DAY_OF_MONTH, 7)

                    model.timetable.filter {
                      it.startTime?.let { startTime -> isSameWeek(startTime.parseDateTime(), date) } == true
                    }
                  }
                  // Uses the activities already loaded for the picked week, without date
                  // filtering.
                  SELECTED_WEEK -> model.anotherWeekActivities
                }.sortedBy {
                  it.startTime.parseMillis(0L)
                }
              }
              .getOrElse { emptyList() }

      when (timetableFilter) {
        TODAY,
        TOMORROW,
        -> showDayHeader(pageView, date)

        WEEK,
        NEXT_WEEK,
        -> showWeekHeader(pageView, date)
        // The header helper mutates whichever Calendar it gets, including model.anotherWeekDate
        // when that is set.
        SELECTED_WEEK -> showWeekHeader(pageView, model.anotherWeekDate ?: date)
      }

      val days: List<List<ActivityModel>> =
          when (timetableFilter) {
            TODAY,
            TOMORROW,
            -> {
              // Day filters produce a single column.
              val dayActivities = pageView.buildElements(sortedActivities, model)
              listOf(dayActivities)
            }

            else -> {
              // Week filters bucket activities by weekday; for example Wednesday gives (4 - 2 + 7)
              // % 7 = 2, and an activity with no start time falls into Monday's bucket 0.
              val weekActivities = pageView.buildElements(sortedActivities, model)
              // Monday-based day index, Sunday mapped to 6
              val groupedActivities =
                  weekActivities.groupBy {
                    val dayOfWeek = it.startTime?.parseDateTime()?.get(Calendar.DAY_OF_WEEK) ?: Calendar.MONDAY
                    (dayOfWeek - Calendar.MONDAY + 7) % 7
                  }

              (0..6).map { groupedActivities[it] ?: emptyList() }
            }
          }

      // Copies the page's flags but decides the current-time line per filter through
      // isCurrentTimeVisible.
      pageView.layout.setPage(
          days,
          pageView.fragment,
          TimetablePageView.VisibilitySettings(
              showGroupNumber = pageView.visibilitySettings.showGroupNumber,
              showLocation = pageView.visibilitySettings.showLocation,
              showCourseCode = pageView.visibilitySettings.showCourseCode,
              showLecturers = pageView.visibilitySettings.showLecturers,
              showCurrentTimeLine = pageView.isCurrentTimeVisible(timetableFilter),
          ),
          if (timetableFilter == SELECTED_WEEK && model.anotherWeekDate != null) {
            // Safe here only because the condition just checked anotherWeekDate for null.
            model.anotherWeekDate!!
          } else {
            date
          },
      )

      // Today's column is highlighted only when the shown week is the current one; for example on
      // Friday the index is (6 - 2 + 7) % 7 = 4.
      if (timetableFilter == WEEK ||
          (timetableFilter == SELECTED_WEEK && isSameWeek(model.anotherWeekDate, date))
      ) {
        pageView.layout.setActiveDay(
            ((Calendar.getInstance()[Calendar.DAY_OF_WEEK] - Calendar.MONDAY + 7) % 7),
        )
      }
    }

    // Moves the selection to the button for filter, then asks the page to show that filter.
    fun <M : Timestamped> updateSelectedButton(
        pageView: TimetablePageView<M>,
        filter: TimetableFilter,
    ) {
      // While the view is gone, the progress bar is showing or a pull-to-refresh runs, the call
      // returns without changing any selection.
      if (pageView.fragment.view == null ||
          pageView.fragment.wrapperBinding.progressBar.visibility == VISIBLE ||
          pageView.fragment.wrapperBinding.refreshLayout.isRefreshing
      ) {
        return
      }

      // All five are cleared first so exactly one button ends up selected.
      pageView.todayButton.isSelected = false
      pageView.tomorrowButton.isSelected = false
      pageView.weekButton.isSelected = false
      pageView.nextWeekButton.isSelected = false
      pageView.selectedWeekButton.isSelected = false

      (
          when (filter) {
            TODAY -> pageView.todayButton
            TOMORROW -> pageView.tomorrowButton
            WEEK -> pageView.weekButton
            NEXT_WEEK -> pageView.nextWeekButton
            SELECTED_WEEK -> pageView.selectedWeekButton
          }
      )
          .isSelected = true
      // The current view model value may still be null if no data has arrived.
      pageView.selectFilter(filter, pageView.viewModel.data.value)
    }

    // Writes the date and its weekday name on two lines; the weekday uses the same Monday-based
    // index, so days_of_week must list Monday first.
    private fun <M : Timestamped> showDayHeader(
        pageView: TimetablePageView<M>,
        date: Calendar,
    ) {
      val daysOfWeek = pageView.fragment.requireContext().resources.getStringArray(R.array.days_of_week)
      val dayOfWeek = daysOfWeek[((date[Calendar.DAY_OF_WEEK] - Calendar.MONDAY + 7) % 7)]
      pageView.dateLabel.text =
          TextUtils.join(
              "\n",
              listOfNotNull(date.time.formatDate("dd.MM.yyyy"), dayOfWeek),
          )
      // Screen readers read the same two lines.
      pageView.dateLabel.contentDescription = pageView.dateLabel.text
      pageView.dateLabel.visibility = View.VISIBLE
    }

    // Moves date to its week start, formats it, then adds six days for the end, so a week starting
    // on day 3 is labelled from day 3 to day 9 and date is left on the last day.
    private fun <M : Timestamped> showWeekHeader(
        pageView: TimetablePageView<M>,
        date: Calendar,
    ) {
      setToWeekStart(date)
      val weekStart = date.time.formatDate("dd.MM.yyyy")
      date.add(Calendar.DAY_OF_MONTH, 6)
      val weekEnd = date.time.formatDate("dd.MM.yyyy")
      pageView.dateLabel.text =
          pageView.fragment.requireContext().resources?.getString(
              R.string.fragment_timetable_week_from,
              weekStart,
              weekEnd,
          )
      // A separate string resource is used for the spoken version of the range.
      pageView.dateLabel.contentDescription =
          pageView.fragment.requireContext().resources?.getString(
              R.string.fragment_timetable_week_from_accessibility,
              weekStart,
              weekEnd,
          )
      pageView.dateLabel.visibility = View.VISIBLE
    }

    // Each button passes a null model, so selectFilter must cope without data; the today button
    // starts selected as the default view.
    fun <M : Timestamped> setupClickListeners(pageView: TimetablePageView<M>) {
      pageView.todayButton.setOnClickListener { pageView.selectFilter(TODAY, null) }

      pageView.todayButton.isSelected = true

      pageView.tomorrowButton.setOnClickListener { pageView.selectFilter(TOMORROW, null) }

      pageView.weekButton.setOnClickListener { pageView.selectFilter(WEEK, null) }

      pageView.nextWeekButton.setOnClickListener { pageView.selectFilter(NEXT_WEEK, null) }
      // The picked week is shown once a date is chosen in the picker and its classes are loaded.
      pageView.selectedWeekButton.setOnClickListener {
        pageView.selectFilter(SELECTED_WEEK, null)
        // The picker runs in the fragment's lifecycle scope after selectFilter has already
        // switched to the selected week, so the page may show the previous picked week until
        // loading finishes.
        pageView.fragment.lifecycleScope.launch { with(TimetableDateLoader(pageView)) { load() } }
      }
    }
  }
}
