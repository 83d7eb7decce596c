/*
 * Binds meeting date rows in a GenericListAdapter list: view type 2 gets a MeetingDateItemView
 * wired to the sign-up and sign-off click references, and every other type is handled by the base
 * adapter. Binding reads a MeetingDate and a MeetingDatesModel from each item's argument bundle
 * and fills the date, occupancy, registration window, comment and location texts. It attaches
 * click listeners and uses seat counts and user status to decide which of the four sign-in and
 * sign-off buttons and the status label show.
 */
package app.meetings

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listing.ClickActionHandler
import app.listing.EmptyBundleAction
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.UiUtils.applyFadeTransition
import app.util.formatTimeRange
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.Status.Companion.description
import pl.poznan.ue.mobilny.R

class MeetingDatesAdapter(
    values: List<GenericListItem>,
    private val onSignInItemClick: MeetingSignUpDialogReference,
    private val onSignOffItemClick: MeetingSignOffClickReference,
) : GenericListAdapter(values, EmptyBundleAction)
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 2 rows get both click references once per created view, not on each bind.
        return when(viewType) {
            // view type of a meeting date row
            2 -> {
                val view = MeetingDateItemView(parent.context)
                view.signInItemClickHandler = onSignInItemClick
                view.signOffItemClickHandler = onSignOffItemClick
                view.layoutParams = createFullWidthLayoutParams()
                applyFadeTransition(view)

                ViewHolder(view)
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ViewHolder -> {
                // The item at this position must be a GenericListItemContent whose arguments hold
                // MEETING_DATE_ITEM and MODEL, otherwise a cast here throws.
                val item = items.elementAt(position) as GenericListItemContent
                val meetingDate = item.arguments.getSerializable("MEETING_DATE_ITEM") as MeetingDate
                val model = item.arguments.get("MODEL") as MeetingDatesModel
                val views = holder.item.binding
                val context = holder.item.context

                // Shows the first 10 characters of startTime, a space, then formatTimeRange of
                // start and end; substring throws if startTime is shorter than 10 characters.
                views.textViewDate.text = meetingDate.startTime.substring(0, 10) + " " + formatTimeRange(meetingDate.startTime, meetingDate.endTime)
                // Counts render as taken over limit, e.g. 12 accepted of 30 seats gives 12/30; the
                // next line does the same for the reserve list.
                views.textViewOccupancyLimit.text = "${meetingDate.acceptedParticipantsCount}/${meetingDate.seatsLimit}"
                views.textViewReserveOccupancyLimit.text = "${meetingDate.waitingParticipantsCount}/${meetingDate.reserveSeatsLimit}"
                // Registration bounds show the first 16 characters of their time strings.
                views.textViewRegistrationDateFrom.text = meetingDate.registrationStartTime.substring(0, 16)
                views.textViewRegistrationDateTo.text = meetingDate.registrationEndTime.substring(0, 16)

                val comment = meetingDate.comment.getLangString()
                // A blank comment hides the description, its label and the divider together,
                // because all three use the same test.
                views.textViewDescription.visibility = if(comment.isNotBlank()) View.VISIBLE else View.GONE
                views.textViewDescriptionLabel.visibility = if(comment.isNotBlank()) View.VISIBLE else View.GONE
                views.divider6.visibility = if(comment.isNotBlank()) View.VISIBLE else View.GONE
                views.textViewDescription.text = comment

                // With no room, the building and room texts are cleared and the location button
                // has no click listener.
                views.textViewLocationBuildingName.text = ""
                views.textViewLocationRoomNumber.text = ""
                views.btnLocation.setOnClickListener(null)
                // The resets above matter because rows are recycled: without them a row reused for
                // a date with no room would keep the previous date's location texts and listener.
                meetingDate.room?.let { room ->
                    views.textViewLocationBuildingName.text = room.building?.name.getLangString()
                    views.textViewLocationRoomNumber.text = context.getString(R.string.fragment_meeting_room_description, room.number)

                    // The location button gets a listener only when the room has a building; a
                    // building without a location passes 0f for both coordinates.
                    room.building?.let {
                        views.btnLocation.apply {
                            this.setOnClickListener(LocationClickListener(
                                latitude = it.location?.latitude ?: 0f,
                                longitude = it.location?.longitude ?: 0f,
                                langDict = it.name,
                                owner = holder.item))
                        }
                    }
                }
                views.btnMeetingCartSignIn.setOnClickListener(MeetingDateClickListener(
                    owner = holder.item,
                    meetingDate = meetingDate,
                    model = model))
                // Sign-off goes through ClickActionHandler with action index 1 and the meeting
                // date as its argument.
                views.btnMeetingCartSignOff.setOnClickListener(ClickActionHandler(
                    actionIndex = 1,
                    adapter = holder.item,
                    arg = meetingDate))

                // isFull is true while accepted participants are below the seat limit: 12 of 30
                // gives true, 30 of 30 gives false. isReserved tests the reserve list the same
                // way.
                val isFull = (meetingDate.seatsLimit > meetingDate.acceptedParticipantsCount)
                val isReserved = (meetingDate.reserveSeatsLimit > meetingDate.waitingParticipantsCount)
                val isRejected = (meetingDate.userStatus == pl.edu.velvaro.mobilny.entities.meetings.Status.REJECTED)
                // The user counts as joined when their status is ACCEPTED or WAITING; a null
                // status counts as neither.
                val isUserJoined = listOf(
                    pl.edu.velvaro.mobilny.entities.meetings.Status.ACCEPTED,
                    pl.edu.velvaro.mobilny.entities.meetings.Status.WAITING).contains(meetingDate.userStatus)

                // Active sign-in needs canISignUp, room in the main or the reserve list, and a
                // status other than REJECTED; e.g. 30/30 seats with a 2/5 reserve still shows it.
                views.btnMeetingCartSignIn.visibility = if(meetingDate.canISignUp && (isFull || isReserved) && !isRejected) View.VISIBLE else View.GONE
                // Reads the visibility set on the previous line, so that line must run first;
                // inactive sign-in shows when active sign-in is hidden and the user is not joined.
                views.btnMeetingCartSignInInactive.visibility = if(views.btnMeetingCartSignIn.visibility != View.VISIBLE && !isUserJoined) View.VISIBLE else View.GONE
                views.btnMeetingCartSignOff.visibility = if(meetingDate.canISignOut && !isRejected) View.VISIBLE else View.GONE
                // Inactive sign-off follows the same pattern and shows only for joined users whose
                // active sign-off is hidden.
                views.btnMeetingCartSignOffInactive.visibility = if(views.btnMeetingCartSignOff.visibility != View.VISIBLE && isUserJoined) View.VISIBLE else View.GONE
                views.statusGroup.visibility = if(meetingDate.userStatus != null) View.VISIBLE else View.GONE

                meetingDate.userStatus?.let {
                    val statusDescription = it.description
                        .getLangString()
                    views.textViewStatus.text = statusDescription
                    // Statuses other than these three leave the text color unchanged.
                    when(it) {
                        pl.edu.velvaro.mobilny.entities.meetings.Status.ACCEPTED -> views.textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.meetingAcceptedStatus))
                        pl.edu.velvaro.mobilny.entities.meetings.Status.REJECTED -> views.textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.meetingRejectedStatus))
                        pl.edu.velvaro.mobilny.entities.meetings.Status.WAITING -> views.textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.meetingWaitingStatus))
                        else -> {}
                    }
                }
            }
            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    class ViewHolder(val item: MeetingDateItemView) : RecyclerView.ViewHolder(item)
}
