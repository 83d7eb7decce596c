/*
 * Shows one room's timetable together with a collapsible block of details about the room, its
 * building and the building's faculties. createMainView inflates the layout, checks that every
 * required view exists, builds the binding, and then wires the timetable filter buttons and the
 * expand icon. onModelLoaded draws the timetable with the stored filter and fills the faculty
 * list, building codes, address, room number and attribute list. Unless the block is expanded, it
 * then collapses everything back to the single room line. binding, isExpanded and currentFilter
 * are shared by all of these, and binding must be set by createMainView before any other member
 * reads it.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.campus.model.RoomTimetableModel
import app.binding.FacultyItemBinding
import app.binding.RoomTimetableBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import app.timetable.data.ActivityModel
import app.timetable.data.TimetableModel
import app.timetable.TimetableFilter
import app.timetable.TimetablePageView
import util.getLangString
import app.util.getLangTextOrDefault
import app.buildings.ui.DispatchClickListener
import pl.edu.velvaro.mobilny.entities.tt.Timetable

class RoomTimetableFragment :
    UsosFragment<RoomTimetableModel, RoomTimetableViewModel>(RoomTimetableViewModel::class),
    TimetablePageView<RoomTimetableModel> {

    /**
     * Assigned only inside createMainView; every view getter below reads it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: RoomTimetableBinding

    private val self = this

    /**
     * Starts collapsed and is flipped only by the expand icon; onModelLoaded hides the details
     * only while this is false, so a reload keeps an expanded block open.
     */
    var isExpanded: Boolean = false
    /**
     * Starts as TODAY; selectFilter replaces it and onModelLoaded reads it, so a reloaded model is
     * drawn with the last chosen filter.
     */
    private var currentFilter: TimetableFilter =
        TimetableFilter.TODAY

    companion object {
        private const val INITIAL_STATE = 0
    }

    override val visibilitySettings = TimetablePageView.VisibilitySettings(
        showLocation = false, showCourseCode = true, showLecturers = true
    )

    override val titleRes = R.string.fragment_timetable_room_title

    override val navigationItemId = R.id.nav_none

    override fun isLoadingBlocked() = true

    /**
     * A new list is built on every read. It includes the four faculty views, so the expand toggle
     * also shows them; they are hidden again only when onModelLoaded runs and finds no faculties.
     */
    val detailViews get() = run {
        listOf(
            binding.textViewBuilding,
            binding.textViewBuildingAddress,
            binding.textViewBuildingCodes,
            binding.textViewCampusName,
            binding.iconBuilding,
            binding.viewSeparatorRoom,
            binding.textViewRoom,
            binding.textViewRoomNumber,
            binding.textViewFaculty,
            binding.viewSeparatorFaculty,
            binding.layoutFaculties,
            binding.iconFaculty
        )
    }

    /**
     * Subset of detailViews that onModelLoaded hides when the building lists no related faculties.
     */
    private val facultyViews get() = run {
        listOf(
            binding.textViewFaculty,
            binding.viewSeparatorFaculty,
            binding.layoutFaculties,
            binding.iconFaculty
        )
    }

    /**
     * Kept apart from detailViews because onModelLoaded hides these whenever the room has no
     * attributes, independently of the expanded state.
     */
    val attributeViews get() = run {
        listOf(
            binding.viewSeparatorAttributes,
            binding.iconAttributes,
            binding.textViewAttributes,
            binding.textViewAttributesList
        )
    }

    /**
     * self is declared above, so it is already initialised when this initializer runs.
     */
    override val fragment = self

    override val scrollView: HorizontalScrollView
        get() = binding.horizontalScrollView

    override val layout: TimetablePageLayout
        get() = binding.layout

    override val todayButton: TextView
        get() = binding.textViewToday

    override val tomorrowButton: TextView
        get() = binding.textViewTomorrow

    override val selectedWeekButton: TextView
        get() = binding.textViewAnotherWeek

    override val weekButton: TextView
        get() = binding.textViewWeek

    override val nextWeekButton: TextView
        get() = binding.textViewNextWeek

    override val dateLabel: TextView
        get() = binding.textViewDate

    /**
     * Returns the root of the fragment's layout, or throws NullPointerException naming the first
     * required view that is absent. Six views (both barriers, iconRoom, iconTimetable,
     * textViewTimetable and viewSeparatorTimetable) are only checked for presence and are not
     * stored in the binding.
     */
    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_timetable2_room, container, false)

        // Every required view must be present; the first missing one is reported by its resource name.
        var missingId = R.id.barrier1
        // do/while(false) runs once and serves as a breakable block: success returns from inside,
        // and any break falls through to the throw below. missingId is set before each lookup, so
        // it always names the view that failed.
        do {
            if (ViewBindings.findChildViewById<Barrier>(view, R.id.barrier1) == null) break
            missingId = R.id.barrier2
            if (ViewBindings.findChildViewById<Barrier>(view, R.id.barrier2) == null) break
            missingId = R.id.horizontalScrollView
            val horizontalScrollView =
                ViewBindings.findChildViewById<HorizontalScrollView>(view, R.id.horizontalScrollView) ?: break
            missingId = R.id.iconAttributes
            val iconAttributes = ViewBindings.findChildViewById<ImageView>(view, R.id.iconAttributes) ?: break
            missingId = R.id.iconBuilding
            val iconBuilding = ViewBindings.findChildViewById<ImageView>(view, R.id.iconBuilding) ?: break
            missingId = R.id.iconExpandDetails
            val iconExpandDetails = ViewBindings.findChildViewById<ImageView>(view, R.id.iconExpandDetails) ?: break
            missingId = R.id.iconFaculty
            val iconFaculty = ViewBindings.findChildViewById<ImageView>(view, R.id.iconFaculty) ?: break
            missingId = R.id.iconRoom
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.iconRoom) == null) break
            missingId = R.id.iconTimetable
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.iconTimetable) == null) break
            missingId = R.id.layout
            val layout = ViewBindings.findChildViewById<TimetablePageLayout>(view, R.id.layout) ?: break
            missingId = R.id.layoutFaculties
            val layoutFaculties = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layoutFaculties) ?: break
            missingId = R.id.textViewAnotherWeek
            val textViewAnotherWeek = ViewBindings.findChildViewById<TextView>(view, R.id.textViewAnotherWeek) ?: break
            missingId = R.id.textViewAttributes
            val textViewAttributes = ViewBindings.findChildViewById<TextView>(view, R.id.textViewAttributes) ?: break
            missingId = R.id.textViewAttributesList
            val textViewAttributesList =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewAttributesList) ?: break
            missingId = R.id.textViewBuilding
            val textViewBuilding = ViewBindings.findChildViewById<TextView>(view, R.id.textViewBuilding) ?: break
            missingId = R.id.textViewBuildingAddress
            val textViewBuildingAddress =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewBuildingAddress) ?: break
            missingId = R.id.textViewBuildingCodes
            val textViewBuildingCodes =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewBuildingCodes) ?: break
            missingId = R.id.textViewCampusName
            val textViewCampusName = ViewBindings.findChildViewById<TextView>(view, R.id.textViewCampusName) ?: break
            missingId = R.id.textViewDate
            val textViewDate = ViewBindings.findChildViewById<TextView>(view, R.id.textViewDate) ?: break
            missingId = R.id.textViewFaculty
            val textViewFaculty = ViewBindings.findChildViewById<TextView>(view, R.id.textViewFaculty) ?: break
            missingId = R.id.textViewNextWeek
            val textViewNextWeek = ViewBindings.findChildViewById<TextView>(view, R.id.textViewNextWeek) ?: break
            missingId = R.id.textViewRoom
            val textViewRoom = ViewBindings.findChildViewById<TextView>(view, R.id.textViewRoom) ?: break
            missingId = R.id.textViewRoomNumber
            val textViewRoomNumber = ViewBindings.findChildViewById<TextView>(view, R.id.textViewRoomNumber) ?: break
            missingId = R.id.textViewRoomWithNumber
            val textViewRoomWithNumber =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewRoomWithNumber) ?: break
            missingId = R.id.textViewTimetable
            if (ViewBindings.findChildViewById<TextView>(view, R.id.textViewTimetable) == null) break
            missingId = R.id.textViewToday
            val textViewToday = ViewBindings.findChildViewById<TextView>(view, R.id.textViewToday) ?: break
            missingId = R.id.textViewTomorrow
            val textViewTomorrow = ViewBindings.findChildViewById<TextView>(view, R.id.textViewTomorrow) ?: break
            missingId = R.id.textViewWeek
            val textViewWeek = ViewBindings.findChildViewById<TextView>(view, R.id.textViewWeek) ?: break
            missingId = R.id.viewSeparatorAttributes
            val viewSeparatorAttributes = ViewBindings.findChildViewById<View>(view, R.id.viewSeparatorAttributes) ?: break
            missingId = R.id.viewSeparatorFaculty
            val viewSeparatorFaculty = ViewBindings.findChildViewById<View>(view, R.id.viewSeparatorFaculty) ?: break
            missingId = R.id.viewSeparatorRoom
            val viewSeparatorRoom = ViewBindings.findChildViewById<View>(view, R.id.viewSeparatorRoom) ?: break
            missingId = R.id.viewSeparatorTimetable
            if (ViewBindings.findChildViewById<View>(view, R.id.viewSeparatorTimetable) == null) break

            // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
            binding = RoomTimetableBinding(
                view as ConstraintLayout,
                horizontalScrollView,
                iconAttributes,
                iconBuilding,
                iconExpandDetails,
                iconFaculty,
                layout,
                layoutFaculties,
                textViewAnotherWeek,
                textViewAttributes,
                textViewAttributesList,
                textViewBuilding,
                textViewBuildingAddress,
                textViewBuildingCodes,
                textViewCampusName,
                textViewDate,
                textViewFaculty,
                textViewNextWeek,
                textViewRoom,
                textViewRoomNumber,
                textViewRoomWithNumber,
                textViewToday,
                textViewTomorrow,
                textViewWeek,
                viewSeparatorAttributes,
                viewSeparatorFaculty,
                viewSeparatorRoom
            )

            // Runs after binding is set because the overridden button getters such as todayButton
            // read it.
            TimetablePageView.TimetablePageHelper.setupClickListeners(this)

            // Toggles between a collapsed single line (textViewRoomWithNumber) and the full detail
            // block; the two are always shown in opposite states. Expanding also shows attributeViews,
            // then reapplies the loaded model so that empty sections stay hidden.
            binding.iconExpandDetails.setOnClickListener {
                isExpanded = !isExpanded
                (detailViews + attributeViews).forEach {
                    it.visibility = if (isExpanded) View.VISIBLE else View.GONE
                }
                binding.textViewRoomWithNumber.visibility = if (isExpanded) View.GONE else View.VISIBLE
                // If no model has loaded yet, nothing is reapplied, so every detail and attribute
                // view stays visible, empty or not, until the data arrives.
                if (isExpanded) viewModel.data.value?.let { model -> onModelLoaded(model) }
            }

            return binding.root
        } while (false)

        // Example: if iconFaculty is absent, the break at its lookup leaves missingId as
        // R.id.iconFaculty, and the message contains that view's full resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onModelLoaded(model: RoomTimetableModel) {
        // With no timetable model, the page keeps whatever it showed before; the details below are
        // still updated.
        model.timetableModel?.let { t ->
            TimetablePageView.TimetablePageHelper.updateTimetablePage(this, t, currentFilter)
        }

        val building = model.buildingModel

        building?.let {b ->
            val faculties = b.relatedFaculties
            // A null or empty list hides the faculty section. The other branch never sets
            // visibility, which stays as the expand toggle or the collapse at the end of this
            // method left it.
            if (faculties.isNullOrEmpty()) {
                facultyViews.forEach {
                    it.visibility = View.GONE
                }
            } else {
                // onModelLoaded runs again on every expand and on every reload, so the old rows
                // must be cleared or each faculty would be added once more.
                binding.layoutFaculties.removeAllViews()

                faculties.forEach { f ->
                    val facultyBinding = FacultyItemBinding.inflate(
                        LayoutInflater.from(requireContext()),
                        binding.layoutFaculties,
                        false
                    )
                    val root = facultyBinding.root

                    // Faculties with an empty id get no click listener, so their rows stay inert.
                    if (f.id.isNotEmpty()) {
                        root.setOnClickListener(DispatchClickListener(0, f, this@RoomTimetableFragment))
                    }

                    facultyBinding.name.text = getLangTextOrDefault("", f.name)
                    facultyBinding.icon.visibility = View.GONE

                    binding.layoutFaculties.addView(root)
                }
            }

            binding.textViewCampusName.text = getLangTextOrDefault("", b.name)

            // Example: id "A1" with an empty erpId joins to a single formatted code with no
            // separator. If both are empty, the joined text is empty and the view is hidden.
            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                var buildingId: String? = null
                if (b.id.isNotEmpty()) {
                    buildingId = requireContext().getString(R.string.fragment_map_building_id, b.id)
                }

                var erpId: String? = null
                if (b.erpId.isNotEmpty()) {
                    erpId = requireContext().getString(R.string.fragment_map_building_erp, b.erpId)
                }

                binding.textViewBuildingCodes.text = TextUtils.join(", ", listOfNotNull(buildingId, erpId))
                binding.textViewBuildingCodes.visibility =
                    if (binding.textViewBuildingCodes.text.isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                binding.textViewBuildingCodes.visibility = View.GONE
            }

            // An empty postal address hides the address line instead of leaving a blank row.
            b.postalAddress.let { address ->
                binding.textViewBuildingAddress.text = address
                binding.textViewBuildingAddress.visibility =
                    if (address.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        val room = model.room

        // A null room formats an empty number into the collapsed line, and the detail number is
        // set to null.
        binding.textViewRoomWithNumber.text = requireContext().getString(R.string.fragment_buildings_selected_room_id, room?.number ?: "")
        binding.textViewRoomNumber.text = room?.number

        // Null or empty attributes hide all attribute views. Because this runs after the toggle
        // has made them visible, an expanded block still loses an empty attribute section.
        if (room?.attributes.isNullOrEmpty()) {
            attributeViews.forEach {
                it.visibility = View.GONE
            }
        } else {
            // Neither value is null here, since isNullOrEmpty returned false, which also needs
            // room to be non-null.
            val attributes = room!!.attributes!!
            // Example: two attributes, the second with count 30, give "1. " plus the first
            // description, a newline, then "2. " plus the second description and " (30)". A null
            // count adds nothing.
            binding.textViewAttributesList.text = TextUtils.join("\n", attributes.indices.map { index ->
                "${index + 1}. " +
                        attributes[index].description.getLangString() +
                        if (attributes[index].count != null) " (${attributes[index].count})" else ""
            })
        }

        // The collapse runs last, so it overrides any visibility set above. When expanded, each
        // section keeps the visibility the toggle and the checks above gave it.
        if (!isExpanded) {
            detailViews.forEach {
                it.visibility = View.GONE
            }

            attributeViews.forEach {
                it.visibility = View.GONE
            }

            binding.textViewRoomWithNumber.visibility = View.VISIBLE

            binding.iconExpandDetails.contentDescription = requireContext().getString(R.string.accessibility_expand)
        }
    }

    /**
     * The filter is stored for the next onModelLoaded; without a model given, the loaded one is drawn again.
     */
    override fun selectFilter(filter: TimetableFilter, model: RoomTimetableModel?) {
        // Stored before redrawing so that a later onModelLoaded uses this filter as well.
        currentFilter = filter

        (model ?: viewModel.data.value)?.timetableModel?.let { timetableModel ->
            TimetablePageView.TimetablePageHelper.updateTimetablePage(this, timetableModel, filter)
        }
    }

    /**
     * Ends the refresh indicator by passing false to setRefreshing.
     */
    override fun hideLoading() = setRefreshing(false)

    override fun setActiveFilter(filter: TimetableFilter) =
        TimetablePageView.TimetablePageHelper.updateSelectedButton(this, filter)

    /**
     * The current-time marker is requested only for the TODAY filter; every other filter returns
     * false.
     */
    override fun isCurrentTimeVisible(filter: TimetableFilter) =
        filter == TimetableFilter.TODAY

    /**
     * Maps raw timetable entries to activity models, using the users, locations and course units
     * held by the same timetable model.
     */
    override fun buildElements(activities: List<Timetable>, model: TimetableModel) =
        ActivityModel.ActivityMapper.fromTimetables(activities, model.users, model.locations, model.courseUnits)

    /**
     * Returns false on every read, so this page never reports swipe-to-refresh as enabled.
     */
    override val isSwipeRefreshEnabled: Boolean
        get() = false
}
