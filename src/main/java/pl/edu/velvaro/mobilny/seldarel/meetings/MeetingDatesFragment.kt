/*
 * Shows one meeting's dates as a list, with a filter that switches between upcoming and all dates
 * and a button that adds the dates to the device calendar. Each new model from the view model goes
 * through onModelUpdated, which fills the header, marks the filter and sets the listeners, and
 * through createElements, whose items createAdapter wraps. Filter clicks call back into the view
 * model, which publishes a new model that returns here. The binding is lateinit, so createMainView
 * must run before any model update or recyclerView access. Calendar permissions are asked one at a
 * time, read before write.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.lifecycle.lifecycleScope
import binding.RegistrationsEmployeeMeetingDatesBinding
import kotlinx.coroutines.launch
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.meetings.participants.MeetingDateChronoComparator
import app.meetings.participants.MeetingDateAdapter
import app.meetings.participants.MeetingDateClickHandler
import app.meetings.participants.MeetingDateStartTimeComparator
import app.meetings.participants.MeetingDatesModel
import app.meetings.participants.addDatesToCalendar
import app.meetings.participants.requestPermissionWithRationale
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R
import util.getLangString
import app.util.isPast

class MeetingDatesFragment : UsosListFragment<MeetingDatesModel, MeetingDatesViewModel>(
    MeetingDatesViewModel::class
) {
    override val titleRes = R.string.fragment_meeting_registrations_title
    override val navigationItemId = R.id.nav_employee_registrations
    override val noItemsMessageId = R.string.fragment_employee_meetings_filter_no_items

    override val searchHintId: Int
        get() = 0

    override val recyclerView: RecyclerView
        get() = binding.recyclerView

    override val isSearchable: Boolean
        get() = false

    /**
     * Set only in createMainView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: RegistrationsEmployeeMeetingDatesBinding

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedState: Bundle?): View {
        // Passing true attaches the inflated layout to the swipe-refresh container at once.
        binding = RegistrationsEmployeeMeetingDatesBinding.inflate(inflater, container, true)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }

    /**
     * Runs on every model change, so the listeners are set again each time and the calendar button
     * always captures the latest model.
     */
    override fun onModelUpdated(model: MeetingDatesModel) = with(binding) {

        // The two flags are opposites, so exactly one filter chip is selected.
        upcomingMeetingsFilter.isSelected = model.upcomingOnly
        allMeetingsFilter.isSelected = !model.upcomingOnly

        upcomingMeetingsFilter.setOnClickListener { viewModel.setUpcomingOnly(true) }
        allMeetingsFilter.setOnClickListener { viewModel.setUpcomingOnly(false) }

        textViewMeetingName.text = model.meeting.name.getLangString()
        textViewTermName.text = model.meeting.term?.name.getLangString()

        imgAddToCalendar.setOnClickListener{
            // Confirming, permission prompts and picking a calendar suspend, so the work runs in
            // the fragment's coroutine scope on the main thread.
            lifecycleScope.launch {
                addDatesToCalendar(this@MeetingDatesFragment, model)
            }
        }

        // This checks every loaded date, not only the filtered ones, so the button stays visible
        // even when the upcoming filter shows nothing.
        imgAddToCalendar.visibility = if (model.dates.isEmpty()) View.GONE else View.VISIBLE
    }


    override fun createAdapter(items: List<GenericListItem>): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return MeetingDateAdapter(items, MeetingDateClickHandler(this))
    }

    override fun createElements(model: MeetingDatesModel): List<GenericListItem> {
        val meetingDates = model.dates
        // Upcoming mode keeps only dates with a non-blank start time that is not past, sorted by
        // start time, and shows at most two; other mode shows every date in chronological order.
        val shownMeetingDates = if (model.upcomingOnly) {
            meetingDates.filter {
                it.startTime.isNotBlank() && !it.startTime.isPast()
            }.sortedWith(MeetingDateStartTimeComparator()).take(2)
        } else {
            meetingDates.sortedWith(MeetingDateChronoComparator())
        }

        return shownMeetingDates.map {
            // listOfNotNull drops a null end time, so a start of "10:00" with end "11:30" gives
            // "10:00 11:30", but with no end only "10:00".
            val title = listOfNotNull(it.startTime, it.endTime).run { TextUtils.join(" ", this) }
            GenericListItemContent(
                title = title,
                description = it.id,
                arguments = bundleOf(
                    "EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING_DATE" to it,
                    "EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING" to model.meeting
                )
            )
        }
    }

    /**
     * Returns true only if both permissions are granted, and if read is refused the write request
     * is never made.
     */
    suspend fun requestCalendarPermissions() : Boolean {
        if (!requestPermissionWithRationale(Manifest.permission.READ_CALENDAR))
            return false

        if (!requestPermissionWithRationale(Manifest.permission.WRITE_CALENDAR))
            return false

        return true
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
