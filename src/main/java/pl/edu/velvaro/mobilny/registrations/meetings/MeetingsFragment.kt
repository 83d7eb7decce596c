/*
 * Shows a course's meetings as a searchable list, with filters for upcoming versus all meetings
 * and for active meetings only, and a header with the course, faculty, term and coordinator.
 * binding is assigned only in createMainView, and recyclerView and onModelUpdated both read it, so
 * createMainView has to run first. On each model update, onModelUpdated refreshes the header and
 * the filter controls. createElements turns the same model into list items using its onlyUpcoming
 * and onlyActive flags, and createAdapter wraps those items with an item click handler.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.Timestamped
import app.listing.GenericListItem
import app.groups2.FragmentClickListener
import databinding.RegistrationsMeetingsBinding
import app.meetings.participants.ActiveMeetingFilter
import app.meetings.ActiveUnscheduledOrPastFilter
import app.meetings.ActiveUpcomingMeetingFilter
import app.meetings.CourseMeetingsModel
import app.meetings.InactiveMeetingPredicate
import app.meetings.InactiveUpcomingMeetingFilter
import app.meetings.MeetingItemClickReference
import app.meetings.MeetingToItemMapper
import app.meetings.MeetingSoonestComparator
import app.meetings.MeetingsAdapter
import app.meetings.MeetingsCheckedChangeListener
import app.meetings.MeetingsReloadClickListener
import app.meetings.MeetingsUserDisplayLambda
import app.meetings.PersonViewOpenLambda
import app.meetings.SoonestMeetingComparator
import app.meetings.UpcomingMeetingFilter
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import util.getLangString

class MeetingsFragment : UsosListFragment<Timestamped, MeetingsViewModel>(MeetingsViewModel::class) {
    override val titleRes = R.string.fragment_meeting_registrations_title
    override val navigationItemId = R.id.nav_registrations
    override val noItemsMessageId = R.string.message_no_meetings
    override val searchHintId = R.string.fragment_meetings_search_hint
    override val isSearchable = true

    /**
     * Reading this before createMainView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: RegistrationsMeetingsBinding
    override val recyclerView get() = binding.recyclerView

    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false and then added to container by hand, so
        // with a null container it is bound but never attached.
        inflater.inflate(
            R.layout.registrations_meetings, container, false
        ).let {
            container?.addView(it)
            binding = RegistrationsMeetingsBinding.bind(it)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        return binding.root
    }

    override fun onModelUpdated(model: Timestamped) {
        // The cast throws ClassCastException for any Timestamped that is not a
        // CourseMeetingsModel.
        val coursesModel = model as CourseMeetingsModel
        with (binding) {
            // Both chips are set from onlyUpcoming, so exactly one of them is selected.
            upcomingMeetingsFilter.isSelected = coursesModel.onlyUpcoming
            allMeetingsFilter.isSelected = !coursesModel.onlyUpcoming
            onlyActiveMeetingsFilterSwitch.isChecked = coursesModel.onlyActive
            // The listeners are set again on every update, replacing the ones set on the previous
            // update.
            upcomingMeetingsFilter.setOnClickListener(FragmentClickListener(this@MeetingsFragment, 2))
            allMeetingsFilter.setOnClickListener(MeetingsReloadClickListener(this@MeetingsFragment))
            onlyActiveMeetingsFilterSwitch.setOnCheckedChangeListener(
                MeetingsCheckedChangeListener(this@MeetingsFragment))
            textViewCourseName.text = coursesModel.course.name.getLangString()
            textViewCourseCode.text = coursesModel.course.id
            // faculty and term may be null, and the null name is passed to getLangString as it is.
            textViewFacultyName.text = coursesModel.faculty?.name.getLangString()
            textViewHostLabel.text = getString(R.string.fragment_course_coordinator,
                coursesModel.term?.name.getLangString())
            // Only the first coordinator is shown. Inside this block, this and this@coordinator
            // refer to that person, or to null when the list is empty.
            with(coursesModel.coordinators.firstOrNull()) coordinator@{
                with(listOf(
                    binding.textViewHostLabel,
                    binding.hostView,
                    binding.divider2
                )) {
                    // The label, host view and divider are shown or hidden together, e.g. an empty
                    // coordinator list hides all three.
                    forEach {
                        it.visibility = if (this@coordinator != null) View.VISIBLE else View.GONE
                    }
                }
                // The user binding and click handlers are applied only when a coordinator exists.
                // Inside apply, this is hostView, so the mail handler receives the view itself.
                this?.let {
                    binding.hostView.apply {
                        bindUser(it)
                        setOnPersonClickListener(MeetingsUserDisplayLambda(this@MeetingsFragment))
                        setOnMailClickListener(PersonViewOpenLambda(this, this@MeetingsFragment))
                    }
                }
            }
        }
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        return MeetingsAdapter(elements, MeetingItemClickReference(this))
    }

    override fun createElements(model: Timestamped): List<GenericListItem> {
        val coursesModel = model as CourseMeetingsModel
        // The active-only filter runs before either branch, so both orderings work on the same
        // reduced sequence.
        val filtered = coursesModel.meetings.asSequence().let {
            if (coursesModel.onlyActive) it.filter(ActiveMeetingFilter) else it
        }
        // In upcoming mode, meetings are sorted soonest first, and distinct then removes equal
        // entries while keeping their sorted order.
        return if (coursesModel.onlyUpcoming) {
            filtered
                .filter(UpcomingMeetingFilter)
                .sortedWith(SoonestMeetingComparator())
                .distinct()
        } else {
            // All mode joins four groups in a fixed order. Active upcoming meetings come first,
            // sorted soonest first. After them come active unscheduled or past meetings, then
            // inactive upcoming ones, then inactive ones, each group in its source order.
            filtered.filter(ActiveUpcomingMeetingFilter).sortedWith(MeetingSoonestComparator()) +
            filtered.filter(ActiveUnscheduledOrPastFilter) +
            filtered.filter(InactiveUpcomingMeetingFilter) +
            filtered.filter(InactiveMeetingPredicate)
        }.map(MeetingToItemMapper(coursesModel)).toList()
    }

    companion object {
        private const val INITIAL_VALUE = 0
    }
}
