/*
 * Shows the details of one course and its weekly timetable. createMainView must run first: it
 * checks every required child view, builds the binding, and wires the three week-chooser buttons.
 * onModelLoaded then fills that binding from a CourseModel. It sets the name, id and faculty, the
 * text sections, the coordinator, lecturer and attribute rows, and finally calls renderTimetable.
 * Views whose click listener is the fragment itself carry their data in tags: a URL string, an
 * ActivityModel, or coordinates plus a place name. onClick reads these tags back, choosing the
 * branch by view id.
 */
package pl.edu.velvaro.mobilny.course

import app.util.getLangTextOrEmpty
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings

import app.course.ActivityModel
import app.course.CourseModel

import app.course.timetable.DispatchingClickListener
import app.course.timetable.HtmlNewlineConverter
import app.course.timetable.PersonViewFactory
import app.course.timetable.WeekChooserClickListener

import databinding.CourseBinding

import app.util.CalendarIntents
import app.util.UiUtils
import app.util.formatIso
import app.util.formatTimeRange
import app.util.setToWeekStart

import app.common.DialogNavClickListener
import app.common.TaskActionClickListener

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

import pl.poznan.ue.mobilny.R

import app.util.parseMillis

import java.util.Calendar

/**
 * The fragment is itself the click listener for the homepage row and for each activity's location
 * and calendar buttons. onClick tells them apart only by view id, so those ids must stay unique
 * within the inflated rows.
 */
class CourseFragment : UsosFragment<CourseModel, CourseViewModel>(CourseViewModel::class), View.OnClickListener {
    override val titleRes = R.string.fragment_group_course
    override val navigationItemId = R.id.nav_none

    /**
     * Assigned only in createMainView. onModelLoaded, onClick and renderTimetable all read it, so
     * calling them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CourseBinding

    override fun createMainView(inflater: LayoutInflater, layout: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it, then added by hand below. The non-null
        // assertion makes a null layout fail here with a NullPointerException.
        val view = inflater.inflate(R.layout.fragment_course, layout, false)

        layout!!.addView(view)

        // Every required child view is looked up; the first missing one is reported below
        var missingId = R.id.assessment
        // The do-while(false) runs once and serves as a jump target. missingId is updated before
        // each lookup, so a break leaves it naming exactly the view that was not found, while
        // success leaves through the return inside the block.
        lookup@ do {
            val assessment = ViewBindings.findChildViewById<CollapsibleDescriptionView>(view, missingId) ?: break@lookup
            missingId = R.id.bibliography
            val bibliography = ViewBindings.findChildViewById<CollapsibleDescriptionView>(view, missingId) ?: break@lookup
            missingId = R.id.courseDescription
            val courseDescription = ViewBindings.findChildViewById<CollapsibleDescriptionView>(view, missingId) ?: break@lookup
            missingId = R.id.courseNameContainer
            // Some lookups keep no result: those views are checked for presence but are not passed
            // into the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: break@lookup
            missingId = R.id.courseNameLl
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@lookup
            missingId = R.id.effects
            val effects = ViewBindings.findChildViewById<CollapsibleDescriptionView>(view, missingId) ?: break@lookup
            missingId = R.id.facultyLogoView
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: break@lookup
            missingId = R.id.facultyNameContainer
            val facultyNameContainer = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@lookup
            missingId = R.id.iconTintImageView
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: break@lookup
            missingId = R.id.layoutAttributesContainer
            val layoutAttributesContainer = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@lookup
            missingId = R.id.layoutCoordinatorsContainer
            val layoutCoordinatorsContainer = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@lookup
            missingId = R.id.layoutHomepageContainer
            val layoutHomepageContainer = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@lookup
            missingId = R.id.layoutLecturersContainer
            val layoutLecturersContainer = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@lookup
            missingId = R.id.layoutTimetableContainer
            val layoutTimetableContainer = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: break@lookup
            missingId = R.id.practicalPlacement
            val practicalPlacement = ViewBindings.findChildViewById<CollapsibleDescriptionView>(view, missingId) ?: break@lookup
            missingId = R.id.scrollView
            val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewCoordinator
            val textViewCoordinator = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewCourseId
            val textViewCourseId = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewCourseName
            val textViewCourseName = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewFacultyName
            val textViewFacultyName = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewHomepage
            val textViewHomepage = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewLecturers
            val textViewLecturers = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewNoActivities
            val textViewNoActivities = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewTimetableText
            val textViewTimetableText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.textViewWeekRange
            val textViewWeekRange = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.timetableChooser
            val timetableChooser = ViewBindings.findChildViewById<HorizontalScrollView>(view, missingId) ?: break@lookup
            missingId = R.id.timetableChooserAnotherWeek
            val timetableChooserAnotherWeek = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.timetableChooserNextWeek
            val timetableChooserNextWeek = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.timetableChooserWeek
            val timetableChooserWeek = ViewBindings.findChildViewById<TextView>(view, missingId) ?: break@lookup
            missingId = R.id.viewSeparator3
            ViewBindings.findChildViewById<View>(view, missingId) ?: break@lookup
            missingId = R.id.viewSeparator5
            ViewBindings.findChildViewById<View>(view, missingId) ?: break@lookup
            missingId = R.id.viewSeparator6
            val viewSeparator6 = ViewBindings.findChildViewById<View>(view, missingId) ?: break@lookup

            // The root is cast to FrameLayout, so a layout whose root is another type fails here
            // with ClassCastException. The argument order must match the CourseBinding
            // constructor.
            binding = CourseBinding(
                view as FrameLayout,
                assessment,
                bibliography,
                courseDescription,
                effects,
                facultyNameContainer,
                layoutAttributesContainer,
                layoutCoordinatorsContainer,
                layoutHomepageContainer,
                layoutLecturersContainer,
                layoutTimetableContainer,
                practicalPlacement,
                scrollView,
                textViewCoordinator,
                textViewCourseId,
                textViewCourseName,
                textViewFacultyName,
                textViewHomepage,
                textViewLecturers,
                textViewNoActivities,
                textViewTimetableText,
                textViewWeekRange,
                timetableChooser,
                timetableChooserAnotherWeek,
                timetableChooserNextWeek,
                timetableChooserWeek,
                viewSeparator6
            )

            binding.scrollView.isSmoothScrollingEnabled = true
            // Each of the three chooser buttons gets its own listener object holding this
            // fragment. The integer arguments 0 and 1 are passed through as given.
            binding.timetableChooserWeek.setOnClickListener(WeekChooserClickListener(this))
            binding.timetableChooserNextWeek.setOnClickListener(DispatchingClickListener(this, 0))
            binding.timetableChooserAnotherWeek.setOnClickListener(TaskActionClickListener(this, 1))

            return binding.root
        } while (false)

        val resourceName = view.resources.getResourceName(missingId)
        // Only reached after a break. Example: if R.id.bibliography is absent, missingId still
        // holds that id, so the message names the bibliography resource.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onModelLoaded(model: CourseModel) {
        // The URL is stored as the row's tag so that onClick can open it later. This block runs
        // for any non-null URL, including an empty one.
        model.homepageUrl?.let { homepageUrl ->
            binding.layoutHomepageContainer.tag = homepageUrl
            binding.layoutHomepageContainer.visibility = View.VISIBLE
            binding.textViewHomepage.visibility = View.VISIBLE
            binding.textViewHomepage.text = homepageUrl
            binding.layoutHomepageContainer.setOnClickListener(this)
            UiUtils.setClickableBackground(binding.layoutHomepageContainer, requireContext(), true)
        }

        // Falls back to the short description when the full one resolves to empty text. Example:
        // an empty description with short text "Intro" shows "Intro".
        val courseDescription =
            model.description.getLangTextOrEmpty().ifEmpty { null } ?: model.shortDescription.getLangTextOrEmpty()

        binding.textViewCourseName.text = model.name.getLangTextOrEmpty()
        binding.textViewCourseId.text = model.id ?: ""
        binding.textViewFacultyName.text = model.facultyName.getLangTextOrEmpty()
        // A separate listener class, from the attendance package, receives the integer 1, the
        // whole model and this fragment.
        binding.facultyNameContainer.setOnClickListener(attendance.ui.DispatchingClickListener(1, model, this))
        UiUtils.setClickableBackground(binding.facultyNameContainer, requireContext(), true)
        for ((textView, text) in listOf(
            binding.courseDescription to courseDescription,
            binding.bibliography to model.bibliography.getLangTextOrEmpty(),
            binding.assessment to model.assessmentCriteria.getLangTextOrEmpty(),
            binding.effects to model.learningOutcomes.getLangTextOrEmpty(),
            binding.practicalPlacement to model.practicalPlacement.getLangTextOrEmpty()
        )) {
            // Empty sections are hidden but still receive their content, so a later reload with
            // text only needs to make them visible again.
            textView.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            textView.setContent(HtmlNewlineConverter(text))
        }
        // Runs after the homepage block and overrides its visibility. Example: a homepageUrl of ""
        // passed the null check above and was made visible, but ends up GONE here.
        binding.layoutHomepageContainer.visibility = if (model.homepageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Both the coordinator and the lecturer headings are formatted with the same term-name
        // text.
        model.courseTermName.let { courseTermName ->
            binding.textViewCoordinator.text = getString(
                R.string.fragment_course_coordinator,
                courseTermName.getLangTextOrEmpty()
            )
            binding.textViewLecturers.text = getString(
                R.string.fragment_course_lecturers,
                courseTermName.getLangTextOrEmpty()
            )
        }
        // Clearing the three containers first keeps a repeated model load from appending duplicate
        // rows.
        binding.layoutCoordinatorsContainer.removeAllViews()
        binding.layoutLecturersContainer.removeAllViews()
        binding.layoutAttributesContainer.removeAllViews()

        // Only the coordinator heading is toggled here; the container is simply left empty when
        // there are no coordinators.
        binding.textViewCoordinator.visibility = if (model.coordinators.isEmpty()) View.GONE else View.VISIBLE
        // One factory instance, called like a function, builds a row view for every coordinator
        // and lecturer.
        val createUserView = PersonViewFactory(this)
        model.coordinators.forEach {
            binding.layoutCoordinatorsContainer.addView(createUserView(it))
        }
        model.lecturers.forEach {
            binding.layoutLecturersContainer.addView(createUserView(it))
        }

        // The lecturers heading and viewSeparator6 are always shown or hidden together.
        if (model.lecturers.isEmpty()) {
            binding.textViewLecturers.visibility = View.GONE
            binding.viewSeparator6.visibility = View.GONE
        } else {
            binding.textViewLecturers.visibility = View.VISIBLE
            binding.viewSeparator6.visibility = View.VISIBLE
        }

        model.attributes.forEach { rowAttr ->
            val attr = layoutInflater.inflate(
                R.layout.fragment_course_attribute,
                binding.layoutAttributesContainer,
                false
            )
            val textViewAttributeName = attr.findViewById<View>(R.id.textViewAttributeName) as TextView
            val textViewAttributeValue = attr.findViewById<View>(R.id.textViewAttributeValue) as TextView

            textViewAttributeName.text = rowAttr.name.getLangTextOrEmpty()
            // Asserts that values is non-null; an attribute with null values throws
            // NullPointerException here.
            val values = rowAttr.values!!
            // The fold puts a blank line between values, but only once some text has accumulated
            // and there is more than one value. Example: values A, B, C give "A\n\nB\n\nC". Values
            // "" and B give just "B", because the empty first value leaves acc empty. A single
            // value gets no separator.
            textViewAttributeValue.text = values.fold("") { acc, value ->
                (if (acc.isEmpty() || values.size <= 1) acc else acc + "\n\n") +
                        value.getLangTextOrEmpty()
            }
            binding.layoutAttributesContainer.addView(attr)
        }
        // The first render selects the current-week button and uses a fresh Calendar for now,
        // which renderTimetable then changes in place.
        renderTimetable(model.timetable, R.id.timetableChooserWeek, Calendar.getInstance())
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imageButtonLocation -> {
                // These tags are written in renderTimetable and must stay Float, or the casts
                // throw ClassCastException.
                val latitude = view.getTag(R.id.latitude) as Float
                val longitude = view.getTag(R.id.longitude) as Float
                val name = view.getTag(R.id.text) as String
                // A map opens only when both coordinates are non-zero. Activities without a
                // location store 0f for both, so tapping their button does nothing.
                if (latitude != 0.0f && longitude != 0.0f) {
                    CalendarIntents.openMap(latitude, longitude, name, requireContext())
                }
            }
            R.id.imageButtonCalendar -> {
                (view.tag as ActivityModel?)?.let { activity ->
                    val group = requireContext().resources.getString(R.string.fragment_course_group_text)
                    // Asserts that the model has loaded; tapping before data exists throws
                    // NullPointerException.
                    val course = viewModel.data.value!!
                    // The title joins course name, class type and the localized group label with
                    // the group number. Example: course "Algebra", class type "Lecture", group 3
                    // give "Algebra - Lecture, <group label> 3". A null group number leaves the
                    // label followed by a space.
                    val title = "${course.name.getLangTextOrEmpty()} - " +
                            "${activity.classTypeName.getLangTextOrEmpty()}, " +
                            "$group ${activity.groupNumber ?: ""}"
                    // The location stays "" when the activity has none; otherwise it is the place
                    // name and room number joined by " - ".
                    var location = ""
                    activity.location?.let {
                        location = "${it.name.getLangTextOrEmpty()} - " +
                                it.roomNumber.orEmpty()
                    }
                    CalendarIntents.addEvent(
                        title,
                        location,
                        activity.startDate.parseMillis(0L),
                        activity.endDate.parseMillis(0L),
                        requireContext()
                    )
                }
            }
            R.id.layoutHomepageContainer -> {
                (view.tag as String?)?.let {
                    CalendarIntents.openUrl(requireContext(), it)
                }
            }
        }
    }

    fun renderTimetable(
        timetable: List<List<ActivityModel>>,
        clickedView: Int,
        clickedDate: Calendar
    ) {
        // Returns early when the fragment is not attached. requireContext and the layout inflater
        // used below need an attached fragment, and requireContext throws IllegalStateException
        // without one.
        if (isDetached || isRemoving || !isAdded) {
            return
        }
        val isModuleEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable)
        // The timetable block is shown only when a term id was passed and the timetable module is
        // enabled; in every other case all five views are hidden, including the no-activities
        // text until it is recalculated below.
        val statusFlag = if (arguments?.getString("TERM_ID") != null && isModuleEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        listOf(
            binding.textViewTimetableText,
            binding.timetableChooser,
            binding.textViewWeekRange,
            binding.textViewNoActivities,
            binding.layoutTimetableContainer
        ).forEach { view ->
            view.visibility = statusFlag
        }
        // Old day headers and activity rows are removed before rebuilding, so repeated calls do
        // not stack weeks.
        binding.layoutTimetableContainer.removeAllViews()
        // Exactly one chooser button is selected when clickedView equals one of the three ids; any
        // other value deselects all three.
        binding.timetableChooserWeek.isSelected = clickedView == R.id.timetableChooserWeek
        binding.timetableChooserNextWeek.isSelected = clickedView == R.id.timetableChooserNextWeek
        binding.timetableChooserAnotherWeek.isSelected = clickedView == R.id.timetableChooserAnotherWeek
        // The outer list index doubles as the index into the days_of_week string array. Empty days
        // get no header, and an index past the end of that array throws
        // ArrayIndexOutOfBoundsException.
        for (i in timetable.indices) {
            if (timetable[i].isEmpty()) continue

            val dayOfWeek = layoutInflater.inflate(R.layout.fragment_course_day_of_week, binding.layoutTimetableContainer, false) as TextView
            val daysOfWeek = requireContext().resources.getStringArray(R.array.days_of_week)
            dayOfWeek.text = daysOfWeek[i]
            binding.layoutTimetableContainer.addView(dayOfWeek)

            for (activity in timetable[i]) {
                val activityView = layoutInflater.inflate(R.layout.fragment_course_activity, binding.layoutTimetableContainer, false)
                val textViewActivityTime = activityView.findViewById<View>(R.id.textViewActivityTime) as TextView
                val textViewRoomNumber = activityView.findViewById<View>(R.id.textViewRoomNumber) as TextView
                val textViewFaculty = activityView.findViewById<View>(R.id.textViewFaculty) as TextView
                val imageButtonLocation = activityView.findViewById<View>(R.id.imageButtonLocation) as ImageButton
                val layoutClassType = activityView.findViewById<RelativeLayout>(R.id.layoutClassType)
                val imageButtonCalendar = activityView.findViewById<View>(R.id.imageButtonCalendar) as ImageButton
                // A null time range from formatTimeRange shows as empty text.
                textViewActivityTime.text = formatTimeRange(activity.startDate, activity.endDate) ?: ""
                activityView.findViewById<TextView>(R.id.textViewClassType).text = activity.classTypeName.getLangTextOrEmpty()
                val group = requireContext().resources.getString(R.string.fragment_course_group_text)
                activityView.findViewById<TextView>(R.id.textViewGroupNumber).text =
                    "$group ${activity.groupNumber ?: ""}"
                imageButtonCalendar.setOnClickListener(this)
                // The activity itself is the tag, which onClick casts back to ActivityModel to
                // build the calendar event.
                imageButtonCalendar.tag = activity
                layoutClassType.setOnClickListener(DialogNavClickListener(1, activity, this))
                // Without a location, empty text and zero coordinates are stored. That keeps the
                // tag types onClick expects and makes the location tap a no-op.
                if (activity.location == null) {
                    textViewRoomNumber.text = ""
                    textViewFaculty.text = ""
                    imageButtonLocation.setTag(R.id.text, "")
                    imageButtonLocation.setTag(R.id.latitude, 0f)
                    imageButtonLocation.setTag(R.id.longitude, 0f)
                } else {
                    textViewRoomNumber.text = requireContext().resources.getString(
                        R.string.fragment_timetable_room_number,
                        activity.location.roomNumber ?: ""
                    )
                    textViewFaculty.text = activity.location.name.getLangTextOrEmpty()
                    imageButtonLocation.setTag(R.id.text, activity.location.name.getLangTextOrEmpty())
                    // A missing coordinate object falls back to 0f for both values, which also
                    // disables the map tap.
                    imageButtonLocation.setTag(R.id.latitude, activity.location.location?.latitude ?: 0f)
                    imageButtonLocation.setTag(R.id.longitude, activity.location.location?.longitude ?: 0f)
                }
                imageButtonLocation.setOnClickListener(this)
                binding.layoutTimetableContainer.addView(activityView)
            }
        }
        // This depends only on whether any row was added, not on statusFlag. With no activities
        // the message becomes visible even when the rest of the block was hidden above.
        binding.textViewNoActivities.visibility = if (binding.layoutTimetableContainer.childCount == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The two arguments are evaluated in order on the same Calendar, which is changed in
        // place. The first is moved to the start of its week, and the second adds 6 days to that.
        // Example: if the week starts on day 10 of a month, the range shown is day 10 to day 16.
        // The caller's Calendar is left at the last day of the week.
        binding.textViewWeekRange.text = getString(
            R.string.fragment_timetable_week_from,
            clickedDate.apply { setToWeekStart(this) }.time.formatIso(),
            clickedDate.apply { add(Calendar.DATE, 6) }.time.formatIso()
        )
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
