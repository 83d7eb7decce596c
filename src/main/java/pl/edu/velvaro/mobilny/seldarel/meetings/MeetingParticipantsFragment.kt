/*
 * Shows the participants of one meeting date as a filtered, sorted list below a header with the
 * meeting's name, term, date, time range and room. onModelUpdated fills the header and
 * createElements builds the rows from the same model, and both cast it to
 * MeetingParticipantsModel, so any other Timestamped type throws ClassCastException. Rows keep
 * only participants whose list type equals the model's filter, which FilterItemBinder ties to the
 * main, reserve and rejected filter views. createAdapter attaches per-row click handlers that all
 * receive this fragment. createMainView must run before anything touches binding or recyclerView.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.os.bundleOf
import app.buildings.ui.DispatchClickListener
import app.config.UserModel
import databinding.MeetingParticipantsBinding
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.base.Timestamped
import app.meetings.participants.AcceptParticipantClickHandler
import app.meetings.participants.FilterItemBinder
import app.meetings.participants.MeetingLocationClickListener
import app.meetings.participants.MeetingParticipantsModel
import app.meetings.participants.MeetingParticipantItemClickHandler
import app.meetings.participants.ParticipantNameComparator
import app.meetings.participants.ParticipantsAdapter
import app.meetings.participants.RejectParticipantClickHandler
import app.meetings.participants.RejectionReasonClickHandler
import app.meetings.participants.SendEmailClickHandler
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.meetings.ListType
import pl.poznan.ue.mobilny.R
import app.util.formatTimeRange
import util.getLangString

class MeetingParticipantsFragment : UsosListFragment<Timestamped, MeetingParticipantsViewModel>(MeetingParticipantsViewModel::class) {
  /**
   * Set only in createMainView; reading it earlier, including through recyclerView, throws
   * UninitializedPropertyAccessException.
   */
  lateinit var binding: MeetingParticipantsBinding

  override val titleRes = R.string.fragment_meeting_registrations_participants_title
  override val navigationItemId = R.id.nav_employee_registrations
  override val noItemsMessageId = R.string.fragment_employee_meeting_participants_no_items_list
  override val searchHintId: Int = 0
  override val recyclerView get() = binding.recyclerView
  override val isSearchable = false

  companion object {
    const val DEFAULT_OFFSET = 0
  }

  override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
    // Passing true attaches the inflated layout to the container, and the root is returned.
    binding = MeetingParticipantsBinding.inflate(inflater, container, true)
    binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    return binding.root
  }

  override fun onModelUpdated(model: Timestamped) {
    model as MeetingParticipantsModel
    binding.apply {
      textViewMeetingName.text = getLangString(model.meeting.name)
      textViewTermName.text = getLangString(model.meeting.term?.name)

      val meetingDate = model.meetingDate
      // The first ten characters of startTime form the date part, so a startTime shorter than ten
      // characters throws StringIndexOutOfBoundsException.
      textViewDate.text =
          "${meetingDate.startTime.substring(0, 10)} ${formatTimeRange(meetingDate.startTime, meetingDate.endTime)}"

      val room = meetingDate.room
      // With no room, the location row and its divider are hidden and no location text or click
      // listener is set.
      locationContainer.isVisible = room != null
      divider1.isVisible = room != null

      room?.let { r ->
        textViewLocation.text = requireContext().getString(
            R.string.fragment_meeting_inline_location_description,
            getLangString(r.building?.name),
            r.number
        )
        // The map click listener is set only when the room has a building; missing coordinates
        // fall back to 0F for both latitude and longitude.
        r.building?.let { building ->
          val (name, _, location) = building
          val latitude = location?.latitude ?: 0F
          val longitude = location?.longitude ?: 0F
          locationContainer.setOnClickListener(
              MeetingLocationClickListener(latitude, longitude, name, this@MeetingParticipantsFragment)
          )
        }
      }

      imgAddParticipant.setOnClickListener(DispatchClickListener(1, this@MeetingParticipantsFragment, model))

      val filterBinder = FilterItemBinder(model, this@MeetingParticipantsFragment)
      // The same binder is called once per list type, so each filter view gets the model and its
      // own ListType.
      filterBinder(mainListFilter, ListType.MAIN)
      filterBinder(reserveListFilter, ListType.RESERVE)
      filterBinder(rejectedListFilter, ListType.REJECTED)
    }
  }

  /**
   * Filters by the model's current list type, sorts with ParticipantNameComparator, then maps each
   * participant to a row whose bundle carries the participant, meeting date and meeting.
   */
  override fun createElements(model: Timestamped) =
      (model as MeetingParticipantsModel).participantUsers
          .filter { it.listType == model.filter }
          .sortedWith(ParticipantNameComparator()).map { participant ->
            val userModel = participant.user?.let(UserModel.Factory::create)
            // A participant without a user gets an empty title and keyword.
            val name = userModel?.getFullName() ?: ""
            GenericListItemContent(
                title = name ?: "",
                description = participant.id,
                keywords = listOf(name),
                arguments = bundleOf(
                    "EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT" to participant,
                    "EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING_DATE" to model.meetingDate,
                    "EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_MEETING" to model.meeting
                )
            )
          }

  /**
   * Each click handler gets this fragment, so the actions they trigger run against it.
   */
  override fun createAdapter(items: List<GenericListItem>) = ParticipantsAdapter(
      requireContext(),
      items,
      MeetingParticipantItemClickHandler(this),
      RejectionReasonClickHandler(this),
      AcceptParticipantClickHandler(this),
      RejectParticipantClickHandler(this),
      SendEmailClickHandler(this)
  )
}
