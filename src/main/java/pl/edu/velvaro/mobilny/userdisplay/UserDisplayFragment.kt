/*
 * Shows a user's profile screen as a ListView: a header holds personal, contact, study, employment
 * and course details plus a strip of timetable range tabs, and the list rows are timetable
 * entries. createMainView inflates the layout, attaches the header and adapter, and caches the
 * timetable feature flag. onModelLoaded, called with each loaded UserModel, rebuilds all five
 * adapter lists together and then fills the header through bindUserInfo. The range tabs go through
 * selectTimeRange, which only switches the adapter's display mode and the title, so most tab
 * changes need no reload. A single onClick dispatches taps by view id to course, unit and meetings
 * screens, maps, calendar events, web pages or e-mail.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.timetable3.TimetableAdapter
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.grades2.ItemClickListener
import databinding.EmploymentPositionBinding
import databinding.UserDisplayBinding
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import java.util.Calendar
import listitems.TimetableListItem
import listitems.TimetableListItemActivity
import listitems.TimetableListItemSeparator
import app.courses.registration.ChooseProgrammeOrEmailListener
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.progs.ProgrammeStatus
import pl.edu.velvaro.mobilny.entities.users.EmailAccess
import pl.edu.velvaro.mobilny.meetingstimetable.MeetingsTimetableFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import app.timetable.data.ActivityModel
import app.config.UserModel
import model.SelectDateCoroutine
import app.util.CalendarIntents
import util.TimetableUtils
import app.util.format
import app.util.formatTimeRange
import util.getLangString
import app.util.getLangTextOrDefault
import app.util.parseMillis
import app.util.UiUtils
import app.util.setToWeekStart

/**
 * The fragment is its own View.OnClickListener, so every header view or inflated row registered
 * with `this` ends up in onClick and is told apart only by its view id.
 */
class UserDisplayFragment : UsosFragment<UserModel, UserViewModel>(UserViewModel::class), View.OnClickListener {
    /**
     * Bound to the list header, not to fragmentView. It is assigned in createMainView, so every
     * method that touches it must run after that.
     */
    private lateinit var binding: UserDisplayBinding

    /**
     * Read from the "USER_ID" argument and only forwarded to MeetingsTimetableFragment. It stays
     * null when the argument is absent.
     */
    private var userId: String? = null

    private lateinit var listView: ListView

    private lateinit var fragmentView: View

    private lateinit var adapter: TimetableAdapter

    /**
     * Holds one of the FILTER_MODE_* values. It starts at today to match textViewToday, which
     * createMainView marks as selected, and both onModelLoaded and selectTimeRange read it.
     */
    private var selectedRange = FILTER_MODE_TODAY
    /**
     * Cached once in createMainView. When it is false, onModelLoaded hides the timetable header
     * block.
     */
    private var timetableEnabled = true

    override val navigationItemId = R.id.nav_none
    override val titleRes = R.string.fragment_employee_title

    companion object {
        const val DEFAULT_INDEX = 0

        // time ranges selectable in the timetable header
        private const val FILTER_MODE_TODAY = 1
        /**
         * These Ints are passed unchanged to adapter.setDisplayMode and adapter.hasItems, so the
         * same number picks both the visible list and the empty check.
         */
        private const val FILTER_MODE_TOMORROW = 2
        private const val FILTER_MODE_THIS_WEEK = 3
        private const val FILTER_MODE_NEXT_WEEK = 4
        /**
         * This is the only range fed from model.anotherWeekTimetable. Its title is set in
         * onModelLoaded from model.anotherWeekDate and never in selectTimeRange.
         */
        private const val FILTER_MODE_ANOTHER_WEEK = 5
    }

    /**
     * The main layout is inflated with attachToRoot true into the SwipeRefreshLayout parent, and
     * its root is returned. The header is built and added to the list before the adapter is
     * assigned, which older ListView versions require.
     */
    override fun createMainView(inflater: LayoutInflater, parent: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        userId = arguments?.getString("USER_ID")
        fragmentView = inflater.inflate(R.layout.fragment_employee, parent, true)
        listView = fragmentView.findViewById(R.id.listView)

        adapter = TimetableAdapter(requireContext())
        // bind header
        val header = inflater.inflate(R.layout.fragment_employee_header, listView, false)
        binding = UserDisplayBinding.bind(header)

        binding.fragmentTimetableListHeader.textViewToday.setOnClickListener(this)
        binding.fragmentTimetableListHeader.textViewToday.isSelected = true
        binding.fragmentTimetableListHeader.textViewTomorrow.setOnClickListener(this)
        binding.fragmentTimetableListHeader.textViewWeek.setOnClickListener(this)
        binding.fragmentTimetableListHeader.textViewNextWeek.setOnClickListener(this)
        binding.fragmentTimetableListHeader.textViewAnotherWeek.setOnClickListener(this)
        binding.meetingsContainer.setOnClickListener(this)
        // The null data and false isSelectable flag keep header taps from being treated as list
        // item clicks. The views inside the header still receive their own clicks.
        listView.addHeaderView(binding.root, null, false)

        listView.adapter = adapter

        // The flag is read only when the view is created, so a change in the enabled features
        // takes effect only after the view is recreated.
        timetableEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable)
        FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Meetings)

        arguments?.getString("USER_TITLE")
        return fragmentView
    }

    /**
     * Rebuilds every range's rows on each model delivery, whatever range is selected. Today goes
     * to regularItems, tomorrow to cancelledItems, this week to examItems, the grouping from
     * tomorrow to lecturerItems, and the chosen other week to freeItems. Switching tabs later then
     * only changes the display mode.
     */
    override fun onModelLoaded(model: UserModel) {
        // Clearing first stops a repeated model delivery from appending duplicate rows. freeItems
        // is cleared again at the end, just before it is refilled.
        adapter.regularItems.clear()
        adapter.cancelledItems.clear()
        adapter.examItems.clear()
        adapter.lecturerItems.clear()
        adapter.freeItems.clear()
        adapter.setDisplayMode(selectedRange)

        // The current moment is the base for the title. The "another week" mode has no branch
        // here, and its title is set further down once the model's date is known.
        val dateCalendar = Calendar.getInstance()

        when (selectedRange) {
            FILTER_MODE_TODAY -> showDayTitle(dateCalendar)
            FILTER_MODE_TOMORROW -> {
                dateCalendar.add(Calendar.DAY_OF_YEAR, 1)
                showDayTitle(dateCalendar)
            }
            FILTER_MODE_THIS_WEEK -> showWeekTitle(dateCalendar)
            FILTER_MODE_NEXT_WEEK -> {
                dateCalendar.add(Calendar.DAY_OF_YEAR, 7)
                showWeekTitle(dateCalendar)
            }
        }
        val twoWeeksTimetable = model.timetable
        val todaysCalendar = TimetableUtils.todayCalendar()
        // Only activities that TimetableUtils.isActiveOn reports for today's calendar are kept.
        // The rest of model.timetable is used by the week groupings below.
        val todaysTimetable =
            twoWeeksTimetable.filter { activity -> TimetableUtils.isActiveOn(activity, todaysCalendar.time) }
        // Each activity adds two rows: a separator carrying its formatted time range, then the
        // activity itself. A null range from formatTimeRange gives a separator with empty text.
        for (activity in todaysTimetable) {
            val startTime = activity.startTime
            val endTime = activity.endTime
            val time = formatTimeRange(startTime, endTime)
            adapter.regularItems.add(
                TimetableListItemSeparator(
                    time ?: ""
                )
            )
            adapter.notifyDataSetChanged()
            adapter.regularItems.add(TimetableListItemActivity(activity))
            adapter.notifyDataSetChanged()
        }

        val tomorrowsTimetable = model.timetable
        // Tomorrow is today plus one DAY_OF_MONTH, and Calendar.add rolls over month ends. For
        // example, 31 January becomes 1 February.
        val tomorrowsCalendar = TimetableUtils.todayCalendar().apply { add(Calendar.DAY_OF_MONTH, 1) }
        val filteredTomorrowsTimetable =
            tomorrowsTimetable.filter { activity -> TimetableUtils.isActiveOn(activity, tomorrowsCalendar.time) }
        for (activity in filteredTomorrowsTimetable) {
            val startTime = activity.startTime
            val endTime = activity.endTime
            val time = formatTimeRange(startTime, endTime)
            // Tomorrow's rows are stored in adapter.cancelledItems, in the same
            // separator-then-activity pairs as today's rows.
            adapter.cancelledItems.add(
                TimetableListItemSeparator(
                    time ?: ""
                )
            )
            adapter.notifyDataSetChanged()
            adapter.cancelledItems.add(TimetableListItemActivity(activity))
            adapter.notifyDataSetChanged()
        }

        // The array is indexed with Monday at 0, matching the index mapping in showDayTitle, and
        // it needs seven entries for indices 0..6.
        val daysOfWeek = resources.getStringArray(R.array.days_of_week)
        val thisWeekTimetable = twoWeeksTimetable
        // The grouped result is read at indices 0..6. Each non-empty day adds a weekday separator
        // labelled daysOfWeek[i] followed by its activities, and empty days add no rows.
        val timetableByDay = TimetableUtils.groupByWeekday(thisWeekTimetable)
        for (i in 0..6) {
            val activity2 = timetableByDay[i]
            if (activity2.isNotEmpty()) {
                adapter.examItems.add(TimetableListItemSeparator(daysOfWeek[i]))
                adapter.notifyDataSetChanged()
                for (classGroup in activity2) {
                    adapter.examItems.add(TimetableListItemActivity(classGroup))
                    adapter.notifyDataSetChanged()
                }
            }
        }

        val nextWeekTimetable = twoWeeksTimetable
        // Uses the same day-by-day layout as the block above, but groups through
        // groupByWeekdayFromTomorrow and stores the rows in lecturerItems. Labels still come from
        // daysOfWeek at the same index.
        val nextWeekByDay = TimetableUtils.groupByWeekdayFromTomorrow(nextWeekTimetable)
        for (i in 0..6) {
            val activity4 = nextWeekByDay[i]
            if (activity4.isNotEmpty()) {
                adapter.lecturerItems.add(TimetableListItemSeparator(daysOfWeek[i]))
                adapter.notifyDataSetChanged()
                for (classGroup in activity4) {
                    adapter.lecturerItems.add(TimetableListItemActivity(classGroup))
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // The other-week rows are collected in a local list and swapped into adapter.freeItems
        // with a single clear, addAll and notify, instead of a notify after every add.
        val freeTimetableGroups = mutableListOf<TimetableListItem>()
        val freeTimetable = model.anotherWeekTimetable ?: emptyList()
        // When no week has been chosen, the current date is used, so this list then covers the
        // current week.
        val weekDate = model.anotherWeekDate ?: Calendar.getInstance()
        val activity6 = mutableListOf<ArrayList<ActivityModel>>()
        // The date is cloned so that setToWeekStart and the day-by-day add below do not shift
        // model.anotherWeekDate itself.
        val startOfWeek = weekDate.clone() as Calendar
        setToWeekStart(startOfWeek)
        // Each pass keeps the activities active on startOfWeek's current day, then moves one day
        // forward. If the week start is the 3rd, passes 0 to 6 cover the 3rd through the 9th.
        for (i2 in 0..6) { // 0..6 = days of week
            val activityModelList =
                freeTimetable.filter { activity -> TimetableUtils.isActiveOn(activity, startOfWeek.time) }
            activity6.add(ArrayList(activityModelList))
            startOfWeek.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Days with no activities are skipped. Each other day is labelled daysOfWeek[i3], counting
        // from the day setToWeekStart produced.
        for (i3 in 0..6) {
            val activity7 = ArrayList(activity6[i3])
            if (activity7.isNotEmpty()) {
                freeTimetableGroups.add(TimetableListItemSeparator(daysOfWeek[i3]))
                for (classGroup in activity7) {
                    freeTimetableGroups.add(TimetableListItemActivity(classGroup))
                }
            }
        }

        val freeTimetableList = adapter.freeItems
        freeTimetableList.clear()
        freeTimetableList.addAll(freeTimetableGroups)
        adapter.notifyDataSetChanged()
        // This title depends on the loaded model's date, which is why it is set here rather than
        // in selectTimeRange.
        if (selectedRange == FILTER_MODE_ANOTHER_WEEK) {
            val dateCalendar2 = model.anotherWeekDate ?: Calendar.getInstance()
            showWeekTitle(dateCalendar2)
        }

        // The timetable tabs, their label and the separator are hidden when the module is disabled
        // or staffStatus is 0.
        if (!timetableEnabled || model.staffStatus == 0) {
            binding.fragmentTimetableListHeader.root.visibility = View.GONE
            binding.textViewTimetableText.visibility = View.GONE
            binding.viewSeparator5.visibility = View.GONE
        }

        // The "no activities" label is shown when the adapter reports no items for the current
        // range. It is recomputed after every load because the lists were just rebuilt.
        binding.fragmentTimetableListHeader.textViewNoActivities.visibility =
            if (!adapter.hasItems(selectedRange)) View.VISIBLE else View.GONE
        // Header details are bound last, after all timetable lists are filled.
        bindUserInfo(model)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.textViewToday -> {
                selectTimeRange(FILTER_MODE_TODAY, view)
                // Scrolling the tab strip fully left for today, and fully right for next week,
                // keeps the tab at that end of the strip in view.
                binding.fragmentTimetableListHeader.horizontalScrollView.fullScroll(View.FOCUS_LEFT)
            }
            R.id.textViewTomorrow -> selectTimeRange(FILTER_MODE_TOMORROW, view)
            R.id.textViewWeek -> selectTimeRange(FILTER_MODE_THIS_WEEK, view)
            R.id.textViewNextWeek -> {
                selectTimeRange(FILTER_MODE_NEXT_WEEK, view)
                binding.fragmentTimetableListHeader.horizontalScrollView.fullScroll(View.FOCUS_RIGHT)
            }
            R.id.textViewAnotherWeek -> {
                selectTimeRange(FILTER_MODE_ANOTHER_WEEK, view)
                // The range switches at once, so freeItems from the last load are shown while
                // SelectDateCoroutine runs. It runs in lifecycleScope, which cancels it when the
                // lifecycle is destroyed.
                lifecycleScope.launch { SelectDateCoroutine(this@UserDisplayFragment)() }
            }
            R.id.imageButtonMail -> showUserDetails()
            R.id.emailContainer -> showUserDetails()
            R.id.textViewCourseName -> {
                // The tags come from course rows built in bindUserInfo, where a missing id is
                // stored as "". An empty or null id fails this check, and then nothing opens.
                val courseId = view.getTag(R.id.course_id) as String?
                val termId = view.getTag(R.id.term_id) as String?
                if (!courseId.isNullOrEmpty() && !termId.isNullOrEmpty()) {
                    val frag = CourseFragment().apply {
                        arguments = Bundle().apply {
                            putString("COURSE_ID", courseId)
                            putString("TERM_ID", termId)
                        }
                    }
                    UiUtils.showFragmentOrDefault(frag, parentFragmentManager)
                }
            }
            R.id.layoutLocation -> {
                // The tag holds the position's facultyId, or "" when there is none. An empty tag
                // opens no UnitFragment.
                val unitId = view.tag as String?
                if (!unitId.isNullOrEmpty()) {
                    val frag = UnitFragment().apply {
                        arguments = Bundle().apply {
                            putString("UNIT_ID", unitId)
                        }
                    }
                    UiUtils.showFragmentOrDefault(frag, parentFragmentManager)
                }
            }
            R.id.imageButtonLocation -> {
                // Both tags are cast to non-null Float. A 0,0 pair counts as having no location,
                // so no map is opened.
                val latitude = view.getTag(R.id.latitude) as Float
                val longitude = view.getTag(R.id.longitude) as Float
                if (latitude != 0.0f || longitude != 0.0f) {
                    CalendarIntents.openMap(latitude, longitude, "", requireContext())
                }
            }
            R.id.layoutCourseConductedContainer -> {
                val courseId = view.getTag(R.id.course_id) as String?
                val termId = view.getTag(R.id.term_id) as String?
                if (!courseId.isNullOrEmpty() && !termId.isNullOrEmpty()) {
                    val frag = CourseFragment().apply {
                        arguments = Bundle().apply {
                            putString("COURSE_ID", courseId)
                            putString("TERM_ID", termId)
                        }
                    }
                    UiUtils.showFragmentOrDefault(frag, parentFragmentManager)
                }
            }
            R.id.imageButtonCalendar -> {
                // The title is built as "course name - class type" and the description as
                // "location name - room number". Missing parts become empty text, and unparsable
                // start or end times fall back to 0 milliseconds.
                val item = view.tag as TimetableListItemActivity?
                if (item != null) {
                    val activity = item.activityModel
                    val title = "${getLangTextOrDefault("", activity?.course?.name)} - ${getLangTextOrDefault("", activity?.course?.classtype)}"
                    val description = "${getLangTextOrDefault("", activity?.activityLocation?.name)} - ${activity?.activityLocation?.roomNumber ?: ""}"
                    val beginMilis = activity?.startTime.parseMillis(0)
                    val endMilis = activity?.endTime.parseMillis(0)
                    CalendarIntents.addEvent(title, description, beginMilis, endMilis, requireContext())
                }
            }
            R.id.homepageContainer -> {
                // The URL is read from the view model's current data at tap time, not captured
                // during binding, so it follows the latest loaded model.
                val homepageUrl = viewModel.data.value?.homepage
                if (homepageUrl != null) {
                    CalendarIntents.openUrl(requireContext(), homepageUrl)
                }
            }
            R.id.roomContainer -> {
                // A map opens only when the room's building has a location. The building's postal
                // address is passed as the label, with "" when it is missing.
                val roomModel = viewModel.data.value?.room
                val buildingModel = roomModel?.building
                val locationBuildingModel = buildingModel?.location
                if (locationBuildingModel != null) {
                    val latitude = locationBuildingModel.latitude
                    val longitude = locationBuildingModel.longitude
                    val address = viewModel.data.value?.room?.building?.postalAddress
                    CalendarIntents.openMap(latitude, longitude, address
                        ?: "", requireContext())
                }
            }
            R.id.meetingsContainer -> {
                // userId may be null here. This screen is shown through activityFragmentManager,
                // while the other screens opened from onClick use parentFragmentManager.
                val fragment = MeetingsTimetableFragment().apply {
                    arguments = bundleOf("USER_ID" to userId)
                }
                UiUtils.showFragmentOrDefault(fragment, activityFragmentManager)
            }
        }
    }

    fun showUserDetails() {
        // The `!!` requires viewModel.data to hold a model. The mail views only get this fragment
        // as their listener inside bindUserInfo, which runs after a model has loaded.
        UiUtils.sendEmailToUser(requireContext(), parentFragmentManager, viewModel.data.value!!)
    }

    /**
     * Deselects all five tabs, marks the tapped one, then updates the adapter mode and
     * selectedRange before the title and the empty label are recomputed. The "another week" mode
     * has no title branch, so its title stays as it was until onModelLoaded runs.
     */
    fun selectTimeRange(
        mode: Int,
        selected: View
    ) {
        // A fresh calendar is used for each call. For next week, seven days are added and
        // showWeekTitle then snaps that date to its week start, so a Wednesday becomes the start
        // of the following week.
        val dateCalendar = Calendar.getInstance()
        val noActivities = binding.fragmentTimetableListHeader.textViewNoActivities
        binding.fragmentTimetableListHeader.textViewToday.isSelected = false
        binding.fragmentTimetableListHeader.textViewTomorrow.isSelected = false
        binding.fragmentTimetableListHeader.textViewWeek.isSelected = false
        binding.fragmentTimetableListHeader.textViewNextWeek.isSelected = false
        binding.fragmentTimetableListHeader.textViewAnotherWeek.isSelected = false
        selected.isSelected = true
        adapter.setDisplayMode(mode)
        selectedRange = mode
        when (selectedRange) {
            FILTER_MODE_TODAY -> showDayTitle(dateCalendar)
            FILTER_MODE_TOMORROW -> {
                dateCalendar.add(Calendar.DAY_OF_YEAR, 1)
                showDayTitle(dateCalendar)
            }
            FILTER_MODE_THIS_WEEK -> showWeekTitle(dateCalendar)
            FILTER_MODE_NEXT_WEEK -> {
                dateCalendar.add(Calendar.DAY_OF_YEAR, 7)
                showWeekTitle(dateCalendar)
            }
        }
        noActivities.visibility = if (adapter.hasItems(selectedRange)) View.GONE else View.VISIBLE
    }

    /**
     * The day label is built by string concatenation rather than from a resource, which this lint
     * suppression covers.
     */
    @SuppressLint("SetTextI18n")
    fun showDayTitle(calendar: Calendar) {
        val daysOfWeek = resources.getStringArray(R.array.days_of_week)
        // Converts Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-first index. Monday 2
        // gives 0, Saturday 7 gives 5, and Sunday 1 gives -1, which becomes 6.
        var idx = calendar.get(Calendar.DAY_OF_WEEK) - 2
        if (idx < 0) idx += 7
        val dayOfWeek = daysOfWeek[idx % 7]
        binding.fragmentTimetableListHeader.textViewSingleDay.text =
            "$dayOfWeek, ${format(calendar.time, "dd.MM.yyyy")}"
    }

    /**
     * Fills the header from the model. Each container of dynamic rows is cleared before being
     * filled, so binding the same model again does not duplicate rows.
     */
    fun bindUserInfo(model: UserModel) {

        with(binding.textViewAvatar) {
            // The initials avatar gets a colour from AvatarColors keyed by the user id. Its
            // background must be a GradientDrawable, because the `as` cast throws otherwise.
            val color = AvatarColors.colorFor(requireContext(), model.id)
            val initialsValue = model.getInitials()
            val backgroundDrawable = background as GradientDrawable
            visibility = View.VISIBLE
            backgroundDrawable.setColor(color)
            text = initialsValue ?: ""
        }
        model.photos?.photo200x200?.let {
            // A photo URL starting with "blank-" counts as no photo, and the initials stay
            // visible. Otherwise Coil loads a circle-cropped image, and the initials are hidden
            // right after the request is queued, before the image arrives.
            if (!it.startsWith("blank-")) {
                with(binding.userImageAvatar) {
                    val request = ImageRequest.Builder(context)
                        .data(it)
                        .target(this)
                        .transformations(CircleCropTransformation())
                        .build()

                    Coil.imageLoader(context).enqueue(request)
                }
                binding.textViewAvatar.visibility = View.GONE
            }
        }

        binding.textViewEmployeeName.text = model.getFullName()

        val title = model.titles?.fullTitle

        // The full title takes precedence. Without it, studentStatus 2 shows a student label
        // chosen by isMale(), and any other status hides the title view.
        if (!title.isNullOrEmpty()) {
            binding.textViewEmployeeTitle.text = model.titles?.fullTitle
            binding.textViewEmployeeTitle.visibility = View.VISIBLE
        } else {

            if (model.studentStatus == 2) {
                binding.textViewEmployeeTitle.text = if (model.isMale()) {
                    requireContext().getString(R.string.fragment_student_male)
                } else {
                    requireContext().getString(R.string.fragment_student_female)
                }
            } else {
                binding.textViewEmployeeTitle.visibility = View.GONE
            }
        }

        val studiesLayout = binding.layoutStudies
        // There is one inflated row per study programme, and the whole studies block is hidden
        // when the list is empty.
        val facultiesContainer = studiesLayout.findViewById<View>(R.id.layoutStudiesContainer) as LinearLayout
        facultiesContainer.removeAllViews()
        val studentProgrammes = model.studentProgrammes

        if (studentProgrammes.isEmpty()) {
            studiesLayout.visibility = View.GONE
        } else {
            for (s in studentProgrammes) {
                val faculty = layoutInflater.inflate(R.layout.fragment_user_info_faculties, facultiesContainer, false)
                val facultyName = faculty.findViewById<TextView>(R.id.textViewPrimary)
                val statusText = faculty.findViewById<TextView>(R.id.textViewSecondary)

                facultyName.text = getLangString(s.programme?.name)
                // A null status gives no status text. GRADUATED_DIPLOMA and GRADUATED_END_OF_STUDY
                // share the same string.
                val mStatus = when (s.status) {
                    null -> {
                        null
                    }
                    ProgrammeStatus.ACTIVE -> {
                        getString(R.string.fragment_user_active_student)
                    }
                    ProgrammeStatus.CANCELLED -> {
                        getString(R.string.fragment_user_study_cancelled)
                    }
                    ProgrammeStatus.GRADUATED_BEFORE_DIPLOMA -> {
                        getString(R.string.fragment_user_before_diploma)
                    }
                    ProgrammeStatus.GRADUATED_DIPLOMA -> {
                        getString(R.string.fragment_user_graduated)
                    }
                    ProgrammeStatus.GRADUATED_END_OF_STUDY -> {
                        getString(R.string.fragment_user_graduated)
                    }
                }
                val mAdmissionData =
                    s.admissionDate?.let { date -> getString(R.string.fragment_user_study_admission, date) }

                // Null parts are dropped before joining. An active status with an admission date
                // reads "status, admission text", and when both parts are missing the line is
                // empty.
                val texts = listOfNotNull(mStatus, mAdmissionData)
                val textText = TextUtils.join(", ", texts)
                statusText.text = textText

                val logoImageView = faculty.findViewById<ImageView>(R.id.imageViewFaculty)
                val url = s.programme?.faculty?.logoUrls?.photo50x50

                // The faculty logo is loaded without cropping, and the image view is hidden when
                // no URL exists.
                if (url != null) {
                    logoImageView.visibility = View.VISIBLE
                    with(logoImageView) {
                        val request = ImageRequest.Builder(context)
                            .data(url)
                            .target(this)
                            .build()

                        Coil.imageLoader(context).enqueue(request)
                    }
                } else {
                    logoImageView.visibility = View.GONE
                }

                facultiesContainer.addView(faculty)
            }
            studiesLayout.visibility = View.VISIBLE
        }

        val staffMeetings = binding.meetingsContainer
        // Meetings are shown only to users with staffStatus above 0, and only when both the
        // Registrations module and its Meetings element are enabled.
        val showMeetings = model.staffStatus > 0
                && FeaturesChecker.isEnabled(Feature.Module.Registrations)
                && FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Meetings)

        staffMeetings.visibility = if (showMeetings) View.VISIBLE else View.GONE

        val employmentPositions = model.employmentPositions
        // Each employment position row stores its facultyId, or "", as the layoutLocation tag.
        // onClick reads that tag to open UnitFragment.
        if (employmentPositions.isEmpty()) {
            binding.layoutEmploymentPositions.visibility = View.GONE
        } else {
            binding.layoutEmploymentPositionsContainer.removeAllViews()
            for (position in employmentPositions) {
                val employmentPositionBinding =
                    EmploymentPositionBinding.inflate(layoutInflater, binding.layoutEmploymentPositionsContainer, false)
                with(employmentPositionBinding) {
                    textViewPrimary.text = getLangTextOrDefault(langDict = position.facultyName)
                    textViewSecondary.text = getLangTextOrDefault(langDict = position.positionName)

                    val url = position.logoUrl
                    if (url != null) {
                        imageViewFaculty.visibility = View.VISIBLE
                        with(imageViewFaculty) {
                            val request = ImageRequest.Builder(context)
                                .data(url)
                                .target(this)
                                .transformations(CircleCropTransformation())
                                .build()

                            Coil.imageLoader(context).enqueue(request)
                        }
                    } else {
                        imageViewFaculty.visibility = View.GONE
                    }
                    layoutLocation.tag = position.facultyId ?: ""
                    layoutLocation.setOnClickListener(this@UserDisplayFragment)
                    UiUtils.setClickableBackground(layoutLocation, requireContext(), true)
                }
                binding.layoutEmploymentPositionsContainer.addView(employmentPositionBinding.root)
            }
            binding.layoutEmploymentPositions.visibility = View.VISIBLE
        }

        // The office hours label, value and icon are shown or hidden together, depending on
        // whether the localized text is blank.
        val officeHours = getLangTextOrDefault(langDict = model.officeHours)
        for (v in arrayOf(binding.textViewOfficeHoursText, binding.textViewOfficeHours, binding.imageViewOfficeHours)) {
            v.visibility = if (officeHours.isBlank()) View.GONE else View.VISIBLE
        }
        binding.textViewOfficeHours.text = officeHours

        // phonenumbers
        binding.layoutPhoneNumbersContainer.removeAllViews()
        val phoneNumbers = model.phoneNumbers
        if (phoneNumbers.isNotEmpty()) {
            for (phoneNumber in phoneNumbers) {
                // Each phone row is inflated with listView as parent for layout params but is not
                // attached to it, and is added to the phone container instead. Taps go to an
                // ItemClickListener built with the number and this fragment.
                val numberView = layoutInflater.inflate(
                    R.layout.fragment_common_phone_number,
                    listView,
                    false
                )
                numberView.findViewById<TextView>(R.id.textViewPhoneNumber).text = phoneNumber
                UiUtils.setClickableBackground(numberView, requireContext(), true)
                numberView.setOnClickListener(
                    ItemClickListener(
                        2,
                        phoneNumber,
                        this
                    )
                )
                binding.layoutPhoneNumbersContainer.addView(numberView)
            }
        }

        // e-mail visibility depends on the access level granted by the user
        val rawUser = model.rawUser
        // NO_ACCESS and NO_EMAIL hide the mail views. PLAINTEXT with a non-empty address shows the
        // address, and REQUIRE_CAPTCHA with an emailUrl shows a prompt handled by
        // ChooseProgrammeOrEmailListener. Any other combination leaves the mail views visible
        // without setting their text.
        if (rawUser.emailAccess == EmailAccess.NO_ACCESS || rawUser.emailAccess == EmailAccess.NO_EMAIL) {
            // INVISIBLE, unlike GONE on the other two views, keeps the button's space in the
            // layout.
            binding.imageButtonMail.visibility = View.INVISIBLE
            binding.imageViewMail.visibility = View.GONE
            binding.textViewMail.visibility = View.GONE
        } else {
            binding.imageButtonMail.visibility = View.VISIBLE
            binding.imageViewMail.visibility = View.VISIBLE
            binding.textViewMail.visibility = View.VISIBLE
            binding.imageButtonMail.setOnClickListener(this)
            val email = model.email
            if (rawUser.emailAccess == EmailAccess.PLAINTEXT && !email.isNullOrEmpty()) {
                binding.textViewMail.text = email
                binding.emailContainer.setOnClickListener(this)
                UiUtils.setClickableBackground(binding.emailContainer, requireContext(), true)
            } else if (rawUser.emailAccess == EmailAccess.REQUIRE_CAPTCHA &&
                rawUser.emailUrl != null
            ) {
                binding.textViewMail.text = getString(R.string.fragment_user_click_to_see_email)
                binding.emailContainer.setOnClickListener(
                    ChooseProgrammeOrEmailListener(
                        1,
                        rawUser,
                        this
                    )
                )
                UiUtils.setClickableBackground(binding.emailContainer, requireContext(), true)
            }
        }

        val homepage = model.homepage
        if (homepage.isNullOrEmpty()) {
            binding.homepageContainer.visibility = View.GONE
        } else {
            binding.homepageContainer.visibility = View.VISIBLE
            binding.textViewHomepage.text = homepage
            binding.homepageContainer.setOnClickListener(this)
            UiUtils.setClickableBackground(binding.homepageContainer, requireContext(), true)
        }

        val roomModel = model.room
        val room = roomModel?.number

        // roomModel is non-null whenever room is non-empty, because room is read through it. This
        // is what the `!!` below relies on.
        if (room.isNullOrEmpty()) {
            binding.roomContainer.visibility = View.GONE
        } else {
            binding.roomContainer.visibility = View.VISIBLE
            binding.textViewRoomNumber.text =
                getString(
                    R.string.fragment_employee_room_number,
                    roomModel!!.building?.postalAddress ?: "",
                    room
                )
            binding.roomContainer.setOnClickListener(this)
            UiUtils.setClickableBackground(binding.roomContainer, requireContext(), true)
        }

        val studentExams = model.studentExams

        // The exam protocol list is bound only when exams exist. Both this call and the examinee
        // tests call below need model.id to be non-null because of the `!!`.
        if (!studentExams.isNullOrEmpty()) {
            binding.protocolList.bindProtocolList(studentExams, model.id!!, parentFragmentManager)
        } else {
            binding.protocolList.visibility = View.GONE
        }

        // Examinee tests are always bound, using an empty list when the model has none.
        val examineeTests = model.examineeTests ?: listOf()
        binding.examineeTestsList.bindExamineeTestsList(examineeTests, model.id!!, parentFragmentManager)

        // The contact heading and its separator are hidden only when there are no phone numbers,
        // no homepage and no room, and e-mail access is null, NO_ACCESS or NO_EMAIL.
        val noCapTitle = listOf(null, EmailAccess.NO_ACCESS, EmailAccess.NO_EMAIL).contains(rawUser.emailAccess)
        if (phoneNumbers.isEmpty() && noCapTitle && homepage.isNullOrEmpty()) {

            if (room.isNullOrEmpty()) {
                binding.textViewContact.visibility = View.GONE
                binding.viewSeparator3.visibility = View.GONE
            }
        }

        // Each coordinated course row is tagged with its course and term ids, using "" when
        // missing, so onClick can open CourseFragment for it.
        binding.layoutCoordinatedCourses.removeAllViews()
        val coursesConducted = model.courseEditionsConducted
        if (coursesConducted.isEmpty()) {
            binding.viewSeparator4.visibility = View.GONE
            binding.textViewCoordinatedCoursesText.visibility = View.GONE
        } else {
            binding.viewSeparator4.visibility = View.VISIBLE
            binding.textViewCoordinatedCoursesText.visibility = View.VISIBLE
            for (course in coursesConducted) {
                val course1 = layoutInflater.inflate(
                    R.layout.fragment_employee_course,
                    binding.layoutCoordinatedCourses,
                    false
                )
                val container = course1.findViewById<ViewGroup>(R.id.layoutCourseConductedContainer)
                container.setTag(R.id.course_id, course.courseId ?: "")
                container.setTag(R.id.term_id, course.termId ?: "")
                container.setOnClickListener(this)
                course1.findViewById<TextView>(R.id.textViewCourseName).text = getLangTextOrDefault(langDict = course.courseName)
                course1.findViewById<TextView>(R.id.textViewCourseId).text = course.courseId ?: ""

                binding.layoutCoordinatedCourses.addView(course1)
            }
        }
    }

    /**
     * The passed calendar is modified in place: it is set to the week start, formatted, then moved
     * six days ahead. A week starting 03.03 gets the range 03.03 to 09.03, and the caller's
     * calendar ends on the 9th.
     */
    fun showWeekTitle(calendar: Calendar) {
        setToWeekStart(calendar)
        val start = format(calendar.time, "dd.MM.yyyy")
        calendar.add(Calendar.DAY_OF_MONTH, 6)
        val end = format(calendar.time, "dd.MM.yyyy")
        val title = resources.getString(R.string.fragment_timetable_week_from, start, end)
        binding.fragmentTimetableListHeader.textViewSingleDay.text = title
    }
}
