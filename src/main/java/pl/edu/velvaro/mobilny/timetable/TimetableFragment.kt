package pl.edu.velvaro.mobilny.timetable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.TimetableBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.poznan.ue.mobilny.R
import app.timetable.data.ActivityMapper
import app.timetable.data.TimetableModel
import app.timetable.TimetableFilter
import app.timetable.TimetablePageView

class TimetableFragment :
    UsosFragment<TimetableModel, TimetableViewModel, TimetableBinding>(TimetableViewModel::class),
    TimetablePageView {

    /**
     * Assigned in createMainView; the view getters below throw if read before that.
     */
    private lateinit var binding: TimetableBinding
    /**
     * Read on every bindModel, so a model is always drawn with the filter chosen last, starting
     * with today.
     */
    private var currentFilter = TimetableFilter.TODAY
    override val fragment = this

    /**
     * Redraws with the current filter, so a reload keeps the filter the user picked.
     */
    override fun bindModel(model: TimetableModel) =
        updateTimetablePage(model, currentFilter)

    override val layout: TimetablePageLayout
        get() = binding.layout
    override val todayButton: TextView
        get() = binding.textViewToday
    override val dateLabel: TextView
        get() = binding.textViewSingleDay
    override val scrollView: HorizontalScrollView
        get() = binding.horizontalScrollView
    override val weekButton: TextView
        get() = binding.textViewWeek
    override val nextWeekButton: TextView
        get() = binding.textViewNextWeek
    override val selectedWeekButton: TextView
        get() = binding.textViewAnotherWeek
    override val tomorrowButton: TextView
        get() = binding.textViewTomorrow

    override val viewOptions = TimetablePageView.VisibilitySettings(
        weekdayLabels = true, dayOfMonth = false, currentTimeIndicator = false
    )

    override val timetableViewModel: pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel<*>
        get() = viewModel

    override fun showLoading() = setRefreshing(true)
    override val titleRes = R.string.fragment_timetable_title
    override val navItemId = R.id.nav_schedule
    override val navigable = true

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated before setupClickListeners, which needs the binding to exist.
        binding = TimetableBinding.inflate(inflater, container, false)
        setupClickListeners()
        return binding.root
    }

    override fun buildElements(activities: List<Timetable>, model: TimetableModel) =
        ActivityMapper.fromTimetables(
            activities,
            model.users,
            model.locations,
            model.plans
        )

    /**
     * Pull-to-refresh is off, yet showLoading still drives the refresh indicator.
     */
    override val swipeRefreshEnabled: Boolean
        get() = false

    override fun onFilterChanged(filter: TimetableFilter, model: TimetableModel) {
        // Stored before dispatching so the rebind it triggers draws with the new filter.
        currentFilter = filter
        dispatchModel(model)
    }

    /**
     * The current-time marker applies only to the single-day view of today.
     */
    override fun isCurrentTimeVisible(filter: TimetableFilter) = filter == TimetableFilter.TODAY
}
