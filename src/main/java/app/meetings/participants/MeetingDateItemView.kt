/*
 * Card view for one meeting date. It inflates the dates item layout into itself, binds the child
 * views it needs by id, and fills them from a MeetingDate. Its expand button toggles the hidden
 * details through ExpandClickListener with type 0, which reads this view's binding. The location
 * button opens a map through BuildingLocationClickListener. Click listeners set on this view go to
 * the inner container, and binding must exist before setOnClickListener or setItemViewData runs,
 * which init ensures.
 */
package app.meetings.participants

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import app.binding.MeetingDateItemBinding
import androidx.viewbinding.ViewBindings
import app.util.UiUtils
import app.util.formatTimeRange
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.poznan.ue.mobilny.R

class MeetingDateItemView(context: Context) : FrameLayout(context, null, 0) {
    /**
     * Assigned once in init from bindViews and read by ExpandClickListener, setItemViewData and
     * setOnClickListener.
     */
    val binding: MeetingDateItemBinding

    init {
        // The parent is passed so the root's layout params are resolved against this FrameLayout,
        // but attachToRoot is false, so the root is added by hand on the next line.
        val view: View = LayoutInflater
            .from(context)
            .inflate(R.layout.registrations_employee_meeting_dates_item, this, false)
        addView(view)
        this.binding = this.bindViews(view)
        // Type 0 tells ExpandClickListener to cast its target to MeetingDateItemView and toggle
        // meetingDatesExpandedContainer.
        this.binding.btnExpand.setOnClickListener(
            ExpandClickListener(
                this,
                0
            )
        )
        // The clickable background goes on the container, which is also where setOnClickListener
        // routes item clicks.
        UiUtils.setClickableBackground(this.binding.container, context, true)
    }

    /**
     * Looks up every required child in a fixed order, recording each id in missingId before its
     * lookup. The first view not found ends the run block early, and the exception below then
     * names that id. Guides, dividers and labels are looked up only to confirm they exist and are
     * not kept. A view of the wrong type fails the cast with ClassCastException instead.
     */
    private fun bindViews(rootView: View): MeetingDateItemBinding {
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.btnExpand
        // return@run leaves only this block. Success returns from bindViews directly, so reaching
        // the throw after the block always means a lookup failed.
        run {
            missingId = R.id.btnExpand
            val btnExpand = ViewBindings.findChildViewById<View>(rootView, missingId) as ImageButton? ?: return@run
            missingId = R.id.btnLocation
            val btnLocation = ViewBindings.findChildViewById<View>(rootView, missingId) as ImageButton? ?: return@run
            missingId = R.id.container
            val container = ViewBindings.findChildViewById<View>(rootView, missingId) as ConstraintLayout? ?: return@run
            missingId = R.id.detailsLeftGuide
            ViewBindings.findChildViewById<View>(rootView, missingId) as Guideline? ?: return@run
            missingId = R.id.detailsRightGuide
            ViewBindings.findChildViewById<View>(rootView, missingId) as Guideline? ?: return@run
            missingId = R.id.divider2
            ViewBindings.findChildViewById<View>(rootView, missingId) as View? ?: return@run
            missingId = R.id.divider3
            ViewBindings.findChildViewById<View>(rootView, missingId) as View? ?: return@run
            missingId = R.id.divider5
            ViewBindings.findChildViewById<View>(rootView, missingId) as View? ?: return@run
            missingId = R.id.divider6
            ViewBindings.findChildViewById<View>(rootView, missingId) as View? ?: return@run
            missingId = R.id.divider7
            ViewBindings.findChildViewById<View>(rootView, missingId) as View? ?: return@run
            missingId = R.id.divider8
            ViewBindings.findChildViewById<View>(rootView, missingId) as View? ?: return@run
            missingId = R.id.dividerGuide
            ViewBindings.findChildViewById<View>(rootView, missingId) as Guideline? ?: return@run
            missingId = R.id.englishDescription
            val englishDescription = ViewBindings.findChildViewById<View>(rootView, missingId) as Group? ?: return@run
            missingId = R.id.leftGuide
            ViewBindings.findChildViewById<View>(rootView, missingId) as Guideline? ?: return@run
            missingId = R.id.meetingDatesExpandedContainer
            val meetingDatesExpandedContainer =
                ViewBindings.findChildViewById<View>(rootView, missingId) as ConstraintLayout? ?: return@run
            missingId = R.id.polishDescription
            val polishDescription = ViewBindings.findChildViewById<View>(rootView, missingId) as Group? ?: return@run
            missingId = R.id.rightGuide
            ViewBindings.findChildViewById<View>(rootView, missingId) as Guideline? ?: return@run
            missingId = R.id.textViewDate
            val textViewDate = ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewDescriptionEng
            val textViewDescriptionEng = ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewDescriptionEngLabel
            ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.text_view_description_pl
            val textViewDescriptionPl = ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewLocationRoomNumber
            val textViewLocationRoomNumber =
                ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewOccupancyLimit
            val textViewOccupancyLimit = ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewOccupancyLimitLabel
            ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewPLDescriptionLabel
            ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewRegistrationDateFrom
            val textViewRegistrationDateFrom =
                ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewRegistrationDateTo
            val textViewRegistrationDateTo =
                ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewRegistrationDatesLabel
            ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewReserveOccupancyLimit
            val textViewReserveOccupancyLimit =
                ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run
            missingId = R.id.textViewReserveOccupancyLimitLabel
            ViewBindings.findChildViewById<View>(rootView, missingId) as TextView? ?: return@run

            // The arguments are positional, so their order must match MeetingDateItemBinding's
            // constructor parameters.
            return MeetingDateItemBinding(
                btnExpand,
                btnLocation,
                container,
                englishDescription,
                meetingDatesExpandedContainer,
                polishDescription,
                textViewDate,
                textViewDescriptionEng,
                textViewDescriptionPl,
                textViewLocationRoomNumber,
                textViewOccupancyLimit,
                textViewRegistrationDateFrom,
                textViewRegistrationDateTo,
                textViewReserveOccupancyLimit
            )
        }
        // getResourceName turns the failed numeric id into its resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: ".plus(rootView.resources.getResourceName(missingId))
        )
    }

    /**
     * Fills every field from data. The string slicing assumes date-time strings at least as long
     * as the cut points, and a shorter one throws StringIndexOutOfBoundsException.
     */
    fun setItemViewData(data: MeetingDate) {
        // Keeps the first 10 characters, so a value shaped like YYYY-MM-DDThh:mm:ss becomes
        // YYYY-MM-DD, followed by the formatted time range.
        val shortStartTime: String = data.startTime.substring(0, 10)
        this.binding.textViewDate.setText("$shortStartTime ${formatTimeRange(data.startTime, data.endTime)}")

        // Shown as count/limit, for example 12 accepted out of 30 seats gives 12/30. The reserve
        // line below uses the same form with the waiting count and the reserve limit.
        val occupancyLimit = "${data.acceptedParticipantsCount}/${data.seatsLimit}"
        this.binding.textViewOccupancyLimit.setText(occupancyLimit)

        val reserveOccupancyLimit = "${data.waitingParticipantsCount}/${data.reserveSeatsLimit}"
        this.binding.textViewReserveOccupancyLimit.setText(reserveOccupancyLimit)

        // substring(0, 16) keeps the date, hours and minutes, so YYYY-MM-DDThh:mm:ss becomes
        // YYYY-MM-DDThh:mm.
        this.binding.textViewRegistrationDateFrom.setText(
            data.registrationStartTime.substring(0, 16)
        )
        this.binding.textViewRegistrationDateTo.setText(
            data.registrationEndTime.substring(0, 16)
        )

        // Each language Group is hidden when its comment is null or empty, so the label and text
        // it covers disappear together. The text itself is set either way.
        val polish = data.comment.pl
        this.binding.polishDescription.setVisibility(
            if (polish == null || polish.length == 0) View.GONE else View.VISIBLE
        )
        this.binding.textViewDescriptionPl.setText(data.comment.pl)

        val englishDescription = data.comment.en
        this.binding.englishDescription.setVisibility(
            if (englishDescription == null || englishDescription.length == 0) View.GONE else View.VISIBLE
        )
        this.binding.textViewDescriptionEng.setText(data.comment.en)

        val room = data.room
        val locationText = this.binding.textViewLocationRoomNumber
        // Cleared first so that a listener left from data shown earlier in this view never carries
        // over to this date.
        this.binding.btnLocation.setOnClickListener(null)
        if (room != null) {
            val building = room.building
            // The building line always ends in a newline, so the room description starts on its
            // own line.
            val buildingName = "${building?.name.getLangString()}\n"
            val roomDescription = context.getString(R.string.fragment_meeting_room_description, room.number)
            locationText.setText(buildingName.plus(roomDescription))

            val locationBuilding = room.building
            if (locationBuilding != null) {
                // Positional destructuring takes the building's first and third components.
                // Reordering that type's properties would change which values land here without
                // any compile error.
                val (buildingLocation, _, locationLocation) = locationBuilding

                // A missing location falls back to 0, which BuildingLocationClickListener treats
                // as no coordinates, so the button then does nothing.
                val btnLat = locationLocation?.latitude ?: 0f
                val btnLng = locationLocation?.longitude ?: 0f
                // With no building, no listener is set here, so the button keeps the cleared
                // listener.
                this.binding.btnLocation.setOnClickListener(
                    BuildingLocationClickListener(
                        btnLat,
                        btnLng,
                        buildingLocation,
                        this
                    )
                )
            }
        }

        // Only the null-room case is handled here; the non-null branch above has already set the
        // text.
        if (data.room == null) {
            locationText.setText(context.getString(R.string.fragment_meeting_dates_location_not_specified))
        }
    }

    /**
     * Routes any listener, including null, to the inner container instead of the frame itself.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        this.binding.container.setOnClickListener(l)
    }
}
