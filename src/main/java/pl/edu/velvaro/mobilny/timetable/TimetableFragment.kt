/*
 * Shows the timetable page by exposing this fragment's bound views through the TimetablePageView
 * contract and handing drawing, button wiring and button highlighting to
 * TimetablePageView.TimetablePageHelper. The view model delivers a TimetableModel to
 * onModelLoaded, which draws it with the filter held in currentFilter, starting at TODAY.
 * selectFilter swaps that filter and dispatches a model again, so the page is redrawn without a
 * new load. The view getters read binding, which exists only once createMainView has run.
 */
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
import app.timetable.data.ActivityModel
import app.timetable.data.TimetableModel
import app.timetable.TimetableFilter
import app.timetable.TimetablePageView

class TimetableFragment :
    UsosFragment<TimetableModel, TimetableViewModel>(TimetableViewModel::class),
    TimetablePageView<TimetableModel> {

    /**
     * Set only in createMainView, and every view getter below reads through it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: TimetableBinding
    /**
     * Passed to each redraw from onModelLoaded and replaced only in selectFilter.
     */
    private var currentFilter = TimetableFilter.TODAY
    override val fragment = this

    /**
     * Each model is drawn with the filter stored when it arrives, not the one set when loading
     * began.
     */
    override fun onModelLoaded(model: TimetableModel) =
        TimetablePageView.TimetablePageHelper.updateTimetablePage(this, model, currentFilter)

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

    override val visibilitySettings = TimetablePageView.VisibilitySettings(
        showLocation = true, showCourseCode = false, showLecturers = false
    )

    /**
     * Only stops the refresh indicator, because pull-to-refresh is turned off below.
     */
    override fun hideLoading() = setRefreshing(false)
    override val titleRes = R.string.fragment_timetable_title
    override val navigationItemId = R.id.nav_schedule

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        binding = TimetableBinding.inflate(inflater, container, false)
        // Listeners are attached right after inflation because the button getters they use read
        // binding.
        TimetablePageView.TimetablePageHelper.setupClickListeners(this)
        return binding.root
    }

    /**
     * Joins the already sorted activities with the model's user, location and course-unit lookups
     * to build the items that are shown.
     */
    override fun buildElements(sortedActivities: List<Timetable>, timetableModel: TimetableModel) =
        ActivityModel.ActivityMapper.fromTimetables(
            sortedActivities,
            timetableModel.users,
            timetableModel.locations,
            timetableModel.courseUnits
        )

    override val isSwipeRefreshEnabled: Boolean
        get() = false

    override fun setActiveFilter(selectedFilter: TimetableFilter) =
        TimetablePageView.TimetablePageHelper.updateSelectedButton(this, selectedFilter)

    override fun selectFilter(timetableFilter: TimetableFilter, model: TimetableModel?) {
        // Stored before dispatching so the rebind it triggers draws with the new filter; without
        // a model given, the loaded one is drawn again.
        currentFilter = timetableFilter
        dispatchModel(model ?: viewModel.data.value)
    }

    /**
     * The current-time marker is shown only for TODAY; for example, TOMORROW or a week view leaves
     * it hidden.
     */
    override fun isCurrentTimeVisible(selectedFilter: TimetableFilter) = selectedFilter == TimetableFilter.TODAY
}
