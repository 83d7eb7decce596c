/*
 * Shows one meeting's header (groups or course, name, host) above a list of its dates, with
 * filters for upcoming or all dates. createMainView inflates the binding that recyclerView,
 * onModelUpdated and every other view access depend on. onModelUpdated fills the header and wires
 * the filter controls, which ask the view model to reload with a new incomingOnly value.
 * createElements turns the model's dates into list items carrying the date and the whole model in
 * their arguments. createAdapter hands those items to MeetingDatesAdapter with references back to
 * this fragment for sign-up and sign-off.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.MeetingDatesBinding
import app.config.UserModel
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.meetings.FilterCheckedListener
import app.meetings.MeetingDatesAdapter
import app.meetings.MeetingDatesModel
import app.meetings.MeetingDatesTermCallback
import app.meetings.MeetingSignOffClickReference
import app.meetings.MeetingSignUpDialogReference
import app.meetings.MeetingStartAscComparator
import app.meetings.MeetingStartTimeComparator
import app.meetings.MeetingStartTimeDescComparator
import app.meetings.OpenUserDisplayAction
import app.meetings.participants.GroupAdapter
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import app.util.GenderedStringRes
import app.util.getLangTextOrDefault
import app.util.isPast

class MeetingDatesFragment : UsosListFragment<MeetingDatesModel, MeetingDatesViewModel>(
    MeetingDatesViewModel::class
) {
    companion object {
        @JvmField
        val signUpMessages = GenderedStringRes(
                R.string.fragment_meeting_date_sign_up_success_message_male,
                R.string.fragment_meeting_date_sign_up_success_message_female)
        @JvmField
        val signOffMessages = GenderedStringRes(
                R.string.fragment_meeting_date_sign_off_success_message_male,
                R.string.fragment_meeting_date_sign_off_success_message_female
        )
    }

    override val titleRes: Int = R.string.fragment_meeting_registration_title

    override val navigationItemId: Int = R.id.nav_registrations

    override val noItemsMessageId: Int = R.string.message_no_meetings

    /**
     * No hint resource is given, matching isSearchable being false.
     */
    override val searchHintId: Int = 0

    override val recyclerView
        get() = binding.recyclerView

    override val isSearchable: Boolean = false

    /**
     * Reading this before createMainView has run throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MeetingDatesBinding

    override fun createMainView(inflater: LayoutInflater, parent: SwipeRefreshLayout?,
                               savedInstanceState: Bundle?): View {
        // Passing true attaches the inflated layout to the SwipeRefreshLayout directly.
        binding = MeetingDatesBinding.inflate(inflater, parent, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.groupRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        return binding.root
    }

    override fun onModelUpdated(model: MeetingDatesModel) {
        // A non-empty group list replaces the course header, so the else branch only updates
        // course views when there are no groups.
        binding.groupRecyclerView.isVisible = model.groups.isNotEmpty()
        if(model.groups.isNotEmpty())
            binding.groupRecyclerView.adapter = GroupAdapter(this.requireContext(), model.groups)
        else {
            val courseName = getLangTextOrDefault("", model.courseName)
            // A blank course name shows the open-meeting label instead. The course code's
            // visibility follows the name, not the code, so a code without a name stays hidden.
            binding.textViewOpenMeeting.isVisible = courseName.isBlank()
            binding.textViewCourseName.text = courseName
            binding.textViewCourseName.isVisible = courseName.isNotBlank()
            binding.textViewCourseCode.text = model.courseCode
            binding.textViewCourseCode.isVisible = courseName.isNotBlank()
        }
        binding.textViewMeetingName.text = getLangTextOrDefault("", model.meetingName)
        binding.hostView.also {
            it.bindUser(UserModel.create(model.host.rawUser))
            it.setOnPersonClickListener(OpenUserDisplayAction(this, model))
            it.setOnMailClickListener(MeetingDatesTermCallback(this))
        }
        // In single-date mode the filter row is hidden and the switch is unchecked. The switch
        // container appears only when a meetingDateId is present to return to.
        binding.meetingDatesFiltersContainer.isVisible = !model.showSingleDate
        binding.upcomingMeetingsFilter.isSelected = model.incomingOnly
        binding.allMeetingsFilter.isSelected = !model.incomingOnly
        binding.allMeetingsSwitch.isChecked = !model.showSingleDate
        binding.allMeetingsContainer.isVisible = !model.meetingDateId.isNullOrBlank()

        // These listeners are set again on every update, replacing the previous ones rather than
        // stacking.
        binding.upcomingMeetingsFilter.setOnClickListener {
            viewModel.loadData(incomingOnly = true)
        }
        binding.allMeetingsFilter.setOnClickListener {
            viewModel.loadData(incomingOnly = false)
        }
        binding.allMeetingsSwitch.setOnCheckedChangeListener(FilterCheckedListener(this))
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        // The two references give the adapter a way back to this fragment for the sign-up dialog
        // and the sign-off click.
        return MeetingDatesAdapter(
            elements,
            MeetingSignUpDialogReference(this),
            MeetingSignOffClickReference(this)
        )
    }

    override fun createElements(model: MeetingDatesModel): List<GenericListItem> {
        val dates = model.dates

        // A single selected date always yields one item, even when the date is not found
        if (model.showSingleDate) {
            // If no date matches, date is null, so the title is empty and the description is "".
            val date = dates.firstOrNull { it.id == model.meetingDateId }
            return listOf(
                GenericListItemContent(
                    title = TextUtils.join(" ", listOfNotNull(date?.startTime, date?.endTime)),
                    description = date?.id ?: "",
                    arguments = bundleOf(
                        "MEETING_DATE_ITEM" to date,
                        "MODEL" to model
                    )
                )
            )
        }

        val meetingDates = when {
            // Only the two earliest upcoming dates are kept, so this filter never lists more than
            // two items; dates with a blank start time are dropped before isPast is asked.
            model.incomingOnly -> dates
                .filter { it.startTime.isNotBlank() && !it.startTime.isPast() }
                .sortedWith(MeetingStartAscComparator())
                .take(2)
            else -> {
                // Example: with three future dates and one past date, this branch lists the three
                // future ones first, then the past one. With incomingOnly set, only the two
                // earliest future dates would show.
                val upcoming = dates
                    .filter { it.startTime.isNotBlank() && !it.startTime.isPast() }
                    .sortedWith(MeetingStartTimeComparator())
                // Unlike the upcoming list, this filter does not drop blank start times, so a date
                // with no start appears here only if isPast reports it as past.
                val past = dates
                    .filter { it.startTime.isPast() }
                    .sortedWith(MeetingStartTimeDescComparator())
                upcoming + past
            }
        }

        // Each date becomes one item whose title is start and end joined by a space. listOfNotNull
        // skips a null end, so no trailing space is left.
        return meetingDates.map {
            GenericListItemContent(
                title = listOfNotNull(it.startTime, it.endTime).joinToString(" "),
                description = it.id,
                arguments = bundleOf(
                    "MEETING_DATE_ITEM" to it,
                    "MODEL" to model
                )
            )
        }
    }
}
