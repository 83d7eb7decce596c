/*
 * Shows the user's meeting-registration cart as a list grouped by term, with two filter toggles
 * and a button that copies every cart meeting into a device calendar. The base list fragment
 * supplies the model: onModelUpdated wires the button and filters, createElements turns the model
 * into rows under term headers, and createAdapter binds those rows with sign-off and note click
 * handlers. binding is assigned in createMainView, so that must run before recyclerView or any
 * model callback is used.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.Timestamped
import app.binding.MeetingsCartBinding
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.meetings.CourseNameSelector
import app.meetings.FilterViewBinder
import app.meetings.MeetingCartAdapter
import app.meetings.MeetingsFilter
import app.meetings.MeetingsCartModel
import app.meetings.NoteClickFunction
import app.meetings.ParticipantStartTimeAscComparator
import app.meetings.ParticipantStartTimeComparator
import app.meetings.ParticipantStartTimeDescComparator
import app.meetings.requestPermissionWithRationale
import app.meetings.SignOffClickFunction
import app.meetings.TermEndDateComparator
import app.util.GenderedStringRes
import app.util.MissingCalendarPermissionException
import app.util.ApiException2
import app.util.UiUtils
import util.getLangString
import app.util.insertCalendarEvent
import app.util.isPast
import app.util.parseMillis
import app.util.pickCalendarId
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

class MeetingsCartFragment : UsosListFragment<Timestamped, MeetingsCartViewModel>(MeetingsCartViewModel::class) {
    override val navigationItemId = R.id.nav_registrations
    override val titleRes = R.string.registrations_cart_title
    override val noItemsMessageId = R.string.fragment_meeting_registrations_empty_list
    /**
     * Zero because isSearchable below returns false for this screen.
     */
    override val searchHintId = 0

    /**
     * Read through lateinit, so any access before createMainView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MeetingsCartBinding

    override val recyclerView: RecyclerView
        get() = binding.recyclerView

    override val isSearchable: Boolean
        get() = false

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        // Passing true attaches the inflated layout straight into the swipe-refresh container.
        binding = MeetingsCartBinding.inflate(inflater, container, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)

        return binding.root
    }

    /**
     * Asks for confirmation only when confirmed is true, then inserts one calendar event per cart
     * meeting. The plural picks its form from the meeting count, so 3 meetings selects the form
     * for 3 with 3 formatted in.
     */
    fun confirmAddToCalendar(model: MeetingsCartModel, confirmed: Boolean) {
        val areYouSure = resources.getQuantityString(
            R.plurals.fragment_meetings_calendar_are_you_sure, model.meetings.size, model.meetings.size)

        // The coroutine waits until the fragment is resumed, so dialogs and permission prompts are
        // shown on a resumed screen.
        lifecycleScope.launchWhenResumed {
            // The user is only asked when the flag is set
            if (confirmed && !UiUtils.confirmWithUser(activityFragmentManager, areYouSure)) return@launchWhenResumed

            try {
                // A null calendar id ends the coroutine with no message.
                val calendarId = pickCalendarId(requireActivity(), activityFragmentManager) ?: return@launchWhenResumed
                model.meetings.forEach {
                    // Unparseable times fall back to 0L, and a missing room makes the template
                    // print "null" for the number.
                    insertCalendarEvent(
                        calendarId,
                        "${it.meetingDate.meeting.name.getLangString()}",
                        "${it.meetingDate.room?.building?.name.getLangString()} - ${it.meetingDate.room?.number}",
                        it.meetingDate.startTime.parseMillis(0L),
                        it.meetingDate.endTime.parseMillis(0L),
                        requireActivity()
                    )
                }
                // Reached only after every insert succeeds; an exception partway leaves the
                // earlier events in the calendar.
                UiUtils.showSnackbar(binding.root, getString(R.string.fragment_meetings_calendar_added), Snackbar.LENGTH_SHORT)
            } catch (e: MissingCalendarPermissionException) {
                // Requests both calendar permissions; if they are granted, the whole flow restarts
                // in a new coroutine and asks for confirmation again.
                if (checkCalendarPermissions(this@MeetingsCartFragment)) {
                    confirmAddToCalendar(model, true)
                } else {
                    UiUtils.showSnackbarResource(
                        binding.root,
                        R.string.fragment_meetings_calendar_no_permission,
                        Snackbar.LENGTH_SHORT)
                }
            } catch (e: ApiException2) {
                UiUtils.showSnackbarResource(binding.root, R.string.fragment_meetings_calendar_no_calendars, Snackbar.LENGTH_SHORT)
            } catch (e: Exception) {
                UiUtils.showSnackbarResource(binding.root, R.string.fragment_meetings_calendar_add_error, Snackbar.LENGTH_SHORT)
            }
        }
    }

    /**
     * Throws ClassCastException for any other model type.
     */
    override fun onModelUpdated(model: Timestamped) {
        model as MeetingsCartModel

        val filterViewBinder = FilterViewBinder(
            filterHolder = model,
            fragment = this
        )

        // Re-registered on every update, so the click always uses the latest model.
        binding.imgAddToCalendar.setOnClickListener { _ ->
            confirmAddToCalendar(model, true)
        }

        binding.imgAddToCalendar.visibility = if (model.meetings.isNotEmpty()) View.VISIBLE else View.GONE
        // Each filter view is bound with the filter value it stands for.
        filterViewBinder(binding.upcomingMeetingsFilter, MeetingsFilter.UPCOMING)
        filterViewBinder(binding.allMeetingsFilter, MeetingsFilter.ALL)
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> =
        MeetingCartAdapter(
            elements,
            SignOffClickFunction(this),
            NoteClickFunction(this)
        )

    override fun createElements(model: Timestamped): List<GenericListItem> {
        model as MeetingsCartModel

        val items = mutableListOf<GenericListItem>()

        // Terms are visited in TermEndDateComparator order; a meeting whose term is null or absent
        // from model.terms gets no row.
        for ((termId, _, termName) in model.terms.sortedWith(TermEndDateComparator())) {
            val meetings = model.meetings.filter { it.meetingDate.meeting.term?.id == termId }

            val sortedMeetings = when (model.filter) {
                // Keeps only future meetings with a start time, sorted, and at most the first two
                // per term; 5 future meetings show as 2.
                MeetingsFilter.UPCOMING -> meetings
                    .filter { it.meetingDate.startTime.isNotBlank() }
                    .filter { !it.meetingDate.startTime.isPast() }
                    .sortedWith(ParticipantStartTimeComparator())
                    .take(2)

                // Future meetings ascending, then past ones descending. Blank start times are
                // removed only from the future part; the past part filters on isPast alone.
                MeetingsFilter.ALL -> meetings
                    .filter { it.meetingDate.startTime.isNotBlank() }
                    .filter { !it.meetingDate.startTime.isPast() }
                    .sortedWith(ParticipantStartTimeAscComparator()) +
                    meetings
                        .filter { it.meetingDate.startTime.isPast() }
                        .sortedWith(ParticipantStartTimeDescComparator())
            }

            // One header object is shared by every row of the term; a term with no meetings adds
            // no rows.
            val section = GenericListItemSection(termName.getLangString())

            // The meeting travels in the row's arguments, so bundleOf needs it to be a type a
            // Bundle can hold, or it throws IllegalArgumentException.
            items.addAll(sortedMeetings.map { meeting ->
                GenericListItemContent(
                    title = meeting.meetingDate.meeting.groups.joinToString(" ", transform = CourseNameSelector),
                    description = meeting.id,
                    keywords = meeting.meetingDate.meeting.groups.map { it.courseName.getLangString() },
                    arguments = bundleOf("MEETINGS_CART_FRAGMENT_MEETING" to meeting),
                    header = section
                )
            })
        }

        return items
    }

    companion object {
        /**
         * Male and female variants of the sign-off success message.
         */
        val signOffSuccessMessages = GenderedStringRes(
            R.string.fragment_meeting_date_sign_off_success_message_male,
            R.string.fragment_meeting_date_sign_off_success_message_female)

        /**
         * && short-circuits, so WRITE_CALENDAR is requested only after READ_CALENDAR is granted.
         */
        suspend fun checkCalendarPermissions(fragment: MeetingsCartFragment) = with(fragment) {
            requestPermissionWithRationale(Manifest.permission.READ_CALENDAR) &&
            requestPermissionWithRationale(Manifest.permission.WRITE_CALENDAR)
        }

    }
}
