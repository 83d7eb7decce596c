/*
 * Lists a user's meeting registrations. Rows of view type 2 become MeetingParticipantHolder views
 * wired to the sign-off and note handlers given at construction, and other types fall back to
 * GenericListAdapter. Binding reads a MeetingParticipant from the item's bundle and fills the seat
 * counts, a nested list of course groups, the status colour, the rejection and comment sections,
 * the times, the room and the buttons. Holders are recycled, so many visibilities and click
 * listeners are reset during binding before being set again, which stops one row's state from
 * showing in another.
 */
package app.meetings

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.DialogNavClickListener
import app.listing.EmptyBundleAction
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import groups.GroupData
import app.util.UiUtils
import app.util.formatTimeRange
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.meetings.Status
import pl.edu.velvaro.mobilny.entities.meetings.Status.Companion.description
import pl.poznan.ue.mobilny.R

class MeetingCartAdapter(
    values: List<GenericListItem>,
    val signOffItemClickHandler: SignOffClickFunction,
    val noteClickHandler: NoteClickFunction
) : GenericListAdapter(values, EmptyBundleAction) {

    /**
     * The distinct holder type lets onBindViewHolder tell cart rows apart from rows the base
     * adapter created.
     */
    class MeetingCartViewHolder(val item: MeetingParticipantHolder) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        /**
         * Only type 2 gets the cart view. The two handlers are attached once, when the view is
         * created, not on each bind.
         */
        return when (viewType) {
            2 -> {
                MeetingCartViewHolder(MeetingParticipantHolder(parent.context).apply {
                    setOnSignOffItemClickHandler(signOffItemClickHandler)
                    setOnNoteClickHandler(noteClickHandler)
                    layoutParams =  GenericListAdapter.createFullWidthLayoutParams()
                    UiUtils.applyFadeTransition(this)
                })
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Rows whose holder is not a MeetingCartViewHolder are bound by the base adapter.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is MeetingCartViewHolder -> {
                // The item must be a GenericListItemContent whose bundle holds a serialized
                // MeetingParticipant under this key; otherwise one of the casts throws.
                val item = items[position] as GenericListItemContent
                val participant = item.arguments.getSerializable(
                    "MEETINGS_CART_FRAGMENT_MEETING"
                ) as MeetingParticipant
                val view = holder.item
                val meetingParticipantBinding = view.binding
                val context = view.context

                // Throws IllegalArgumentException when the participant has no meeting date,
                // because every field below depends on it.
                val meetingDate = requireNotNull(participant.meetingDate)
                // Shown as filled/limit. For example, 12 accepted with a limit of 20 gives
                // "12/20". The waiting count pairs with the reserve limit in the same way.
                meetingParticipantBinding.acceptedCount.text =
                    "${meetingDate.acceptedParticipantsCount}/${meetingDate.seatsLimit}"
                meetingParticipantBinding.waitingCount.text =
                    "${meetingDate.waitingParticipantsCount}/${meetingDate.reserveSeatsLimit}"

                meetingDate.meeting.let {
                    val open = it.open
                    val groups = it.groups
                    val openText = meetingParticipantBinding.openView
                    val opt = meetingParticipantBinding.groupsRecycler
                    // An open meeting shows a single label instead of groups. Otherwise the nested
                    // list gets a new layout manager and adapter on every bind, built from the
                    // meeting's groups.
                    if (open) {
                        openText.visibility = View.VISIBLE
                        opt.visibility = View.GONE
                    } else {
                        openText.visibility = View.GONE
                        opt.visibility = View.VISIBLE
                        val linearLayoutManager = LinearLayoutManager(context)
                        opt.layoutManager = linearLayoutManager
                        // Each group is converted to GroupData and wrapped as a
                        // CartMeetingCourseItem, the item type CartCoursesAdapter casts to when
                        // binding.
                        val groupData = groups.map { it1 -> GroupData.fromGroup(it1) }
                        val courses = groupData.map { it1 -> CartMeetingCourseItem(it1) }
                        opt.adapter = CartCoursesAdapter(ArrayList(courses))
                    }
                }

                // Rejection groups are hidden first. Only REJECTED changes button and rejection
                // views here. Other states keep whatever a recycled view had, apart from the
                // fields reset here and below.
                meetingParticipantBinding.rejectCommentGroup.visibility = View.GONE
                meetingParticipantBinding.rejectReasonGroup.visibility = View.GONE
                when (participant.status) {
                    Status.ACCEPTED -> {
                        meetingParticipantBinding.statusText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.meetingAcceptedStatus
                            )
                        )
                    }
                    Status.WAITING -> {
                        meetingParticipantBinding.statusText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.meetingWaitingStatus
                            )
                        )
                    }
                    Status.REJECTED -> {
                        meetingParticipantBinding.statusText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.meetingRejectedStatus
                            )
                        )
                        // Both sign-off button visibilities set here are overwritten further down
                        // by the userActions check, which sets them for every status.
                        meetingParticipantBinding.btnMeetingCartSignOff.visibility = View.INVISIBLE
                        meetingParticipantBinding.btnMeetingCartSignOffInactive.visibility =
                            View.VISIBLE

                        // The comment group appears only for a non-blank message. The text is set
                        // even when the group is hidden.
                        meetingParticipantBinding.rejectCommentGroup.visibility =
                            if (participant.rejectionSubstantiationMessage.isNullOrBlank())
                                View.GONE
                            else
                                View.VISIBLE

                        meetingParticipantBinding.rejectComment.text =
                            participant.rejectionSubstantiationMessage

                        // A missing reason or name still yields a String from getLangString, and
                        // the reason group is shown only when that string is not blank.
                        val reason = participant.rejectionSubstantiation?.name.getLangString()
                        meetingParticipantBinding.rejectReasonGroup.visibility =
                            if (reason.isBlank()) View.GONE
                            else View.VISIBLE
                        meetingParticipantBinding.rejectReason.text = reason
                    }
                    else -> {}
                }

                // Show/hide buttons depending on the value of userActions
                val showActions = participant.userActions?.isEmpty()?.not() ?: false
                // A null or empty userActions gives false. The two buttons then swap, one visible
                // and the other INVISIBLE, so the layout keeps its space.
                meetingParticipantBinding.btnMeetingCartSignOff.visibility =
                    if (showActions) View.VISIBLE else View.INVISIBLE
                meetingParticipantBinding.btnMeetingCartSignOffInactive.visibility =
                    if (showActions) View.INVISIBLE else View.VISIBLE

                meetingParticipantBinding.meetingName.text =
                    meetingDate.meeting.name.getLangString()
                with(meetingDate.meeting.lecturer) {
                      meetingParticipantBinding.lecturerName.text =
                          "$firstName $lastName"
                }

                // Uses the first 10 characters of the start time, followed by the formatted time
                // range. The registration times below keep their first 16 characters. A shorter
                // string throws StringIndexOutOfBoundsException.
                meetingParticipantBinding.meetingTime.text =
                    "${meetingDate.startTime.substring(0, 10)} " +
                    formatTimeRange(meetingDate.startTime, meetingDate.endTime)
                meetingParticipantBinding.registrationStart.text =
                    meetingDate.registrationStartTime.substring(0, 16)
                meetingParticipantBinding.registrationEnd.text =
                    meetingDate.registrationEndTime.substring(0, 16)

                meetingParticipantBinding.statusText.text =
                    participant.status.description.getLangString()

                meetingParticipantBinding.substantiationMessage.text =
                    participant.substantiationMessage
                meetingParticipantBinding.commentGroup.visibility =
                    if (participant.substantiationMessage.isNullOrBlank())
                        View.GONE
                    else
                        View.VISIBLE

                // The reason text is always set. Its group is hidden when the localized name is
                // blank, which includes the case with no substantiation.
                meetingParticipantBinding.reasonText.text =
                    participant.substantiation?.name.getLangString()
                meetingParticipantBinding.reasonGroup.visibility =
                    if (participant.substantiation?.name.getLangString().isBlank())
                        View.GONE
                    else
                        View.VISIBLE
                // A null queue number produces the text "null", but its group is hidden in that
                // case.
                meetingParticipantBinding.queueNumber.text = participant.numberInQueue
                    .toString()
                meetingParticipantBinding.numberInQueueGroup.visibility =
                    if (participant.numberInQueue != null) View.VISIBLE
                    else View.GONE

                val room = meetingDate.room
                val roomText = meetingParticipantBinding.roomText
                // Clears the old listener first, so a recycled row with no room or building cannot
                // open the previous row's map.
                meetingParticipantBinding.btnLocation.setOnClickListener(null)
                if (room != null) {
                    roomText.text = context.getString(
                        R.string.fragment_meeting_inline_location_description,
                        room.building?.name.getLangString(), room.number
                    )

                    val building = room.building
                    if (building != null) {
                        // Destructures the building: the first component is the name and the third
                        // is the map location. Either coordinate may be null and is passed on as
                        // it is.
                        val (name, _, googleMapsLocation) = building

                        val lat = googleMapsLocation?.latitude
                        val lng = googleMapsLocation?.longitude

                        meetingParticipantBinding.btnLocation.setOnClickListener(
                            MapLocationClickListener(lat, lng, name, view)
                        )
                    }
                }

                // With no room, the text becomes a not-specified message and the location button
                // keeps no listener.
                if (meetingDate.room == null) {
                    roomText.text = view.context.getString(
                        R.string.fragment_meeting_dates_location_not_specified
                    )
                }

                // The listener is replaced on every bind with one carrying this row's item,
                // whether or not the button is visible.
                meetingParticipantBinding.btnMeetingCartSignOff.setOnClickListener(
                    MultiActionClickListener(0, view, item)
                )

                // The public note button is hidden first and made visible only when the
                // participant has public notes.
                meetingParticipantBinding.btnPublicNote.visibility = View.GONE
                meetingParticipantBinding.btnPublicNote.setOnClickListener(null)
                participant.publicNotes?.let {
                    if (it.isNotEmpty()) {
                        val meetingPublicNoteButton =
                            meetingParticipantBinding.btnPublicNote
                        meetingPublicNoteButton.visibility = View.VISIBLE
                        // The dialog listener receives the participant itself, not the list item.
                        meetingPublicNoteButton.setOnClickListener(
                            DialogNavClickListener(
                                2,
                                view,
                                participant
                            )
                        )
                    }
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }
}
