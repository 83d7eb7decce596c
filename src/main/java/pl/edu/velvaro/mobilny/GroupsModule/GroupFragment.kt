/*
 * Shows one course group as a single ListView. A header carries the course, term, lecturers,
 * attendance and meetings, and the list rows below it are the participants. createMainView builds
 * the list and the header and wires the meeting filters and the add button. onModelLoaded then
 * fills the header from GroupData and sets the ParticipantsAdapter. fillMeetings redraws only the
 * meetings part of the header. All header lookups go through the header field, so createMainView
 * must run before onModelLoaded or fillMeetings.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ListBinding
import app.groups2.ActionClickListener
import app.groups2.AddMeetingsSuspendLambda
import app.groups2.CalendarExportListener
import app.groups2.ClickDispatcher
import app.groups2.CourseTagClickListener
import app.groups2.DispatchClickListener
import app.groups2.FragmentClickListener
import app.groups2.OpenUserDisplayLambda
import app.groups2.ParticipantItem
import app.groups2.ParticipantsAdapter
import app.groups2.SelectionClickListener
import app.groups2.ShowPersonLambda
import app.groups2.ToggleClickListener
import groups.GroupData
import app.util.GenderedStringRes
import app.util.UiUtils
import app.util.formatTimeRange
import app.util.getLangTextOrDefault
import app.util.isPast
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R

/**
 * The view model class literal is passed to the UsosFragment constructor, and the type arguments
 * tie this fragment to GroupData.
 */
class GroupFragment : UsosFragment<GroupData, GroupViewModel>(GroupViewModel::class) {
    override val titleRes = R.string.fragment_course_group_titile
    override val navigationItemId = R.id.nav_none
    /**
     * Assigned in createMainView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ListBinding
    /**
     * Every view that onModelLoaded and fillMeetings change is found inside this header, which is
     * one view reused across model loads.
     */
    private lateinit var header: View

    companion object {
        /**
         * Pairs a male and a female plural resource in one GenderedStringRes; the annotation only
         * silences the lint resource-type check.
         */
        @SuppressLint("ResourceType")
        val sureQuestionPlurals = GenderedStringRes(
            R.plurals.fragment_group_meetings_are_you_sure_male,
            R.plurals.fragment_group_meetings_are_you_sure_female
        )
    }


    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Whatever the permission outcome, adding meetings is retried without asking again; the
        // request code and grant results are not read.
        lifecycleScope.launch { AddMeetingsSuspendLambda(this@GroupFragment, false)() }
    }

    override fun createMainView(
        inflater: LayoutInflater,
        parent: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        val courseUnitId = arguments?.getString("COURSE_UNIT_ID")
        val groupNumber = arguments?.getString("GROUP_NUMBER")

        // Inflated without attaching, then added to the parent by hand; when parent is null the
        // view is only returned.
        val inflatedView = inflater.inflate(R.layout.fragment_group, parent, false)
        parent?.addView(inflatedView)
        // The root of fragment_group must be a ListView, or this cast throws ClassCastException.
        val listView = inflatedView as ListView

        binding = ListBinding(listView, listView)
        // The list is passed as the layout parent so the header gets fitting layout params, but it
        // is not attached here.
        header = LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_group_header, binding.listView, false)

        val incomingFilter = header.findViewById<TextView>(R.id.incomingMeetingsFilter)
        val allMeetingsFilter = header.findViewById<TextView>(R.id.allMeetingsFilter)
        val addMeetings = header.findViewById<ImageButton>(R.id.imageButtonAddAllMeetings)

        // Starts on the incoming filter, which matches onModelLoaded calling fillMeetings with
        // false, so only upcoming meetings show.
        incomingFilter.isSelected = true

        // INVISIBLE rather than GONE, so the button keeps its space in the header row.
        addMeetings.visibility = View.INVISIBLE

        incomingFilter.setOnClickListener(
            ToggleClickListener(
                incomingFilter, allMeetingsFilter, addMeetings, this
            )
        )
        allMeetingsFilter.setOnClickListener(
            SelectionClickListener(
                0, incomingFilter, allMeetingsFilter, addMeetings, this
            )
        )
        addMeetings.setOnClickListener(FragmentClickListener(this, 0))

        // Passing false makes the header unselectable, and it scrolls together with the
        // participant rows.
        binding.listView.addHeaderView(header, null, false)

        return binding.root
    }

    override fun onModelLoaded(model: GroupData) {
        // Joins the class type and the group label with a comma, for example "Lecture" and group 3
        // give "Lecture, " followed by the formatted group text. A null classTypeName yields an
        // empty string, and a blank group number is passed on as empty.
        val group = model.classTypeName?.let { group ->
            TextUtils.join(
                ", ",
                listOfNotNull(
                    getLangTextOrDefault("", group),
                    requireContext().resources.getString(
                        R.string.fragment_groups_list_group_text,
                        model.groupNumber.ifBlank { "" })
                )
            )
        } ?: ""

        val courseName = header.findViewById<TextView>(R.id.textViewCourseName)
        val classAndGroup = header.findViewById<TextView>(R.id.textViewClasstypeAndGroup)
        val classTypeContainer = header.findViewById<LinearLayout>(R.id.classTypeContainer)

        courseName.text = getLangTextOrDefault("", model.courseName)
        classAndGroup.text = group
        // CourseTagClickListener is given this container, so the course and term ids travel on its
        // tags.
        classTypeContainer.setTag(R.id.course_id, model.courseId)
        classTypeContainer.setTag(R.id.term_id, model.termId)
        classTypeContainer.setOnClickListener(CourseTagClickListener(this, classTypeContainer))
        UiUtils.setClickableBackground(classTypeContainer, requireContext(), true)

        header.findViewById<TextView>(R.id.textViewTerm).text = getLangTextOrDefault("", model.termName)

        header.findViewById<TextView>(R.id.textViewCourseId).text = model.courseId.ifBlank { "" }

        header.findViewById<View>(R.id.imageButtonGroupMail).setOnClickListener(
            DispatchClickListener(
                this, 0
            )
        )

        val layoutLecturersContainer = header.findViewById<LinearLayout>(R.id.layoutLecturersContainer)
        val lecturersText = header.findViewById<TextView>(R.id.textViewLecturersText)
        // Cleared first so that loading the model again does not duplicate lecturer rows.
        layoutLecturersContainer.removeAllViews()
        if (model.lecturers.isEmpty()) {
            lecturersText.visibility = View.GONE
        } else {
            lecturersText.visibility = View.VISIBLE
            // sorted() relies on the lecturer type's own compareTo for the display order.
            for (user in model.lecturers.sorted()) {
                val userView = PersonView(requireContext())
                userView.bindUser(user)
                userView.setOnMailClickListener(
                    ShowPersonLambda(
                        userView, this
                    )
                )
                userView.setOnPersonClickListener(OpenUserDisplayLambda(this))
                layoutLecturersContainer.addView(userView)
            }
        }

        val attendanceGroup = header.findViewById<View>(R.id.attendanceGroup)

        // Attendance shows only when the model allows it and the Attendance module is enabled.
        val attendanceVisible =
            model.attendanceAvailable && FeaturesChecker.isEnabled(Feature.Module.Attendance)
        attendanceGroup.visibility = if (attendanceVisible) View.VISIBLE else View.GONE

        val tvAttendance = header.findViewById<TextView>(R.id.textViewAttendance)
        val count = model.attendanceCount
        // A positive count is appended, so 5 gives the title followed by "(5)"; zero or less shows
        // the bare title.
        tvAttendance.text =
            if (count > 0) "${requireContext().getString(R.string.attendance_list_title)} ($count)" else requireContext().getString(
                R.string.attendance_list_title
            )

        header.findViewById<View>(R.id.attendanceClickOverlay)
            .setOnClickListener(ClickDispatcher(0, this, model))

        fillMeetings(model, false)

        val userItems =
            model.participants.sorted().map { ParticipantItem(it, requireContext()) }.toTypedArray()
        val adapter = ParticipantsAdapter(requireContext(), parentFragmentManager, userItems)

        val participantsTitle =
            header.findViewById<TextView>(R.id.textViewParticipantsText)
        val participantsSeparator =
            header.findViewById<View>(R.id.separator4)

        // Safe calls keep this from crashing if the header layout lacks the title or the
        // separator.
        if (userItems.isEmpty()) {
            participantsTitle?.visibility = View.GONE
            participantsSeparator?.visibility = View.GONE
        } else {
            participantsTitle?.visibility = View.VISIBLE
            participantsSeparator?.visibility = View.VISIBLE
        }

        // Set last; each load replaces the previous adapter.
        binding.listView.adapter = adapter
    }

    /**
     * Rebuilds the meeting rows from the model. With wasAnyCalendarCleared true it lists every
     * meeting; with false it lists at most two that have not started. It then decides which of the
     * rows, the "no meetings" text or the whole section is visible.
     */
    fun fillMeetings(model: GroupData, wasAnyCalendarCleared: Boolean) {
        // Parses the timestamp text with a fixed English locale, then prints it with the device
        // locale as weekday, day, month name and year.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val newDateFormat = SimpleDateFormat("E d MMMM yyyy", Locale.getDefault())
        val hideMeetings = FeaturesChecker.isEnabled(Feature.Module.Timetable).not()

        val meetingsContainer = header.findViewById<LinearLayout>(R.id.layoutMeetingsContainer)
        val meetingsGroup = header.findViewById<View>(R.id.meetingsGroup)
        val noMeetingsText = header.findViewById<TextView>(R.id.textViewNoMeetings)

        // Otherwise only the next two meetings that have not started yet
        val items =
            if (wasAnyCalendarCleared) model.meetings
            else model.meetings.filter { !it.startTime.isPast() }.take(2)

        // Cleared first, so repeated calls replace the rows rather than adding to them.
        meetingsContainer.removeAllViews()
        if (items != null) {
            for (meeting in items) {
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.fragment_group_meeting, meetingsContainer, false)

                // A null result from formatTimeRange leaves the time text empty.
                val hours = formatTimeRange(meeting.startTime, meeting.endTime) ?: ""

                view.findViewById<TextView>(R.id.textViewDate).text =
                    newDateFormat.format(formatter.parse(meeting.startTime!!)!!)
                view.findViewById<TextView>(R.id.textViewTime).text = hours

                view.findViewById<ImageButton>(R.id.imageButtonCalendar)
                    .setOnClickListener(CalendarExportListener(this))

                // CalendarExportListener is built from the fragment alone, so the meeting it
                // should act on is carried on the button's tag.
                view.findViewById<ImageButton>(R.id.imageButtonCalendar).tag = meeting

                view.findViewById<ImageButton>(R.id.imageButtonLocation)
                    .setOnClickListener(ActionClickListener(this, 0))
                // The location button gets the meeting tag in the same way.
                view.findViewById<ImageButton>(R.id.imageButtonLocation).tag = meeting

                view.findViewById<TextView>(R.id.textViewRoomNumber).text =
                    resources.getString(
                        R.string.fragment_timetable_room_number,
                        meeting.location?.roomNumber
                    )
                view.findViewById<TextView>(R.id.textViewFaculty).text =
                    getLangTextOrDefault("", meeting.location?.name)

                meetingsContainer.addView(view)
            }
        }
        if (items.isNullOrEmpty()) {
            noMeetingsText.visibility = View.VISIBLE
            meetingsContainer.visibility = View.GONE
        } else {
            noMeetingsText.visibility = View.GONE
            meetingsContainer.visibility = View.VISIBLE
        }

        // This check wins over the one above. With the Timetable module disabled, or with no
        // meetings at all, the whole section is hidden. So the "no meetings" text appears only
        // when meetings exist but none are listed, for example when all are past and the flag is
        // false.
        if (hideMeetings || model.meetings.isNullOrEmpty()) {
            meetingsGroup?.visibility = View.GONE
            noMeetingsText.visibility = View.GONE
            meetingsContainer.visibility = View.GONE
        } else {
            meetingsGroup?.visibility = View.VISIBLE
        }
    }
}
