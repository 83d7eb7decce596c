/*
 * A card row that shows one meeting date: its time range, name, open label, location, groups, and
 * buttons for calendar, map and details. The init block inflates the item layout, checks that each
 * required child exists, and builds the binding. It throws as soon as one is missing. setItem must
 * then be called to fill the views and attach the per-item listeners. The groups list is cleared
 * on each call, so one view can be bound to another date.
 */
package app.meetings.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.ActionClickListener
import app.meetings.GroupEntryView
import util.getLangString
import app.binding.MeetingTimetableItemBinding
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.poznan.ue.mobilny.R
import ui.actions.EventClickListener
import android.view.View
import androidx.viewbinding.ViewBindings

class MeetingDateView(context: Context) : LinearLayout(context, null, 0) {
    /**
     * Assigned once in init; every setItem call reads its views through it.
     */
    val binding: MeetingTimetableItemBinding

    @SuppressLint("SetTextI18n")
    fun setItem(meetingDate: MeetingDate) {

        // Copies characters 11 to 15 inclusive of each timestamp, which is five characters. A
        // string shorter than 16 characters throws StringIndexOutOfBoundsException.
        with(binding.meetingTime) {
            this.text =
                meetingDate.startTime.substring(11..15) + " - " + meetingDate.endTime.substring(11..15)
        }

        with(binding.meetingName) {
            this.text = getLangString(meetingDate.meeting.name)
        }

        // An open meeting shows the label and makes the expand icon INVISIBLE, so the icon still
        // takes up space. A closed meeting hides the label with GONE and shows the icon.
        with(binding.meetingOpenLabel) {
            this.visibility = if (meetingDate.meeting.open)  VISIBLE else GONE
        }

        with(binding.iconExpandDetails) {
            this.visibility = if (meetingDate.meeting.open) INVISIBLE else VISIBLE
        }

        val room = meetingDate.room
        val iconLocation = binding.iconLocation
        val meetingLocation = binding.meetingLocation
        // The text joins the building name, a comma and the formatted room string. The map
        // listener is attached only when the room has a building.
        if (room != null) {
            meetingLocation.text = getLangString(room.building?.name) + ", " + context.getString(
                R.string.fragment_meeting_room_description, room.number
            )

            room.building?.let {
                // Takes the building's first and third components, its name and location. A
                // missing coordinate becomes 0.0f, which stops the kind 0 listener from opening
                // the map.
                val (name, _, location) = it
                iconLocation.setOnClickListener(LocationClickListener(
                    location?.latitude ?: 0.0f,
                    location?.longitude ?: 0.0f,
                    name,
                    this@MeetingDateView,
                    0)
                )
            }
        }
        // With no room, the location shows the fixed not-specified string and the icon is marked
        // not clickable.
        if (meetingDate.room == null) {
            meetingLocation.text =
                context.getString(R.string.fragment_meeting_dates_location_not_specified)
            iconLocation.isClickable = false
        }

        with(binding.addToCalendar) {
            setOnClickListener(
                EventClickListener(3,
                    meetingDate,
                    this@MeetingDateView)
            )
        }

        with(binding.groupsList) {
            // Clears the entries from a previous bind so that groups are not appended twice, then
            // adds one GroupEntryView per group.
            removeAllViews()
            meetingDate.meeting.groups.forEach {
                val view = GroupEntryView(this@MeetingDateView.context)
                view.setItem(it)
                addView(view)
            }
        }

        with(binding.clickableOverlay) {
            this.setOnClickListener(
                ui.actions.ActionClickListener(2,
                    meetingDate,
                    this@MeetingDateView)
            )
        }
    }

    companion object {
        @JvmField
        val ZERO_VALUE = 0
    }

    init {
        // Inflated with this view as parent so its layout params are resolved, but not attached;
        // addView attaches it on the next line.
        val layoutInflater = context.getSystemService("layout_inflater") as LayoutInflater
        val root = layoutInflater.inflate(
            R.layout.meeting_timetable_list_item,
            this,
            false
        )
        addView(root)

        // id of the required child view reported when it is missing
        var missingId = R.id.addToCalendar
        // Looks up each child in turn and stores its id in missingId before the lookup. The first
        // miss returns null from the block. For example, if barrier is absent, missingId is
        // R.id.barrier and the thrown message names that view.
        val found = run lookup@{
            val addToCalendar = ViewBindings.findChildViewById<View>(root, R.id.addToCalendar) as ImageButton?
                ?: return@lookup null
            missingId = R.id.barrier
            // The two barriers, the separator and textViewGroups are only checked for presence and
            // are not passed to the binding.
            ViewBindings.findChildViewById<View>(root, R.id.barrier) as Barrier? ?: return@lookup null
            missingId = R.id.barrier1
            ViewBindings.findChildViewById<View>(root, R.id.barrier1) as Barrier? ?: return@lookup null
            missingId = R.id.clickableOverlay
            val clickableOverlay = ViewBindings.findChildViewById<View>(root, R.id.clickableOverlay)
                ?: return@lookup null
            missingId = R.id.groupDetails
            val groupDetails = ViewBindings.findChildViewById<View>(root, R.id.groupDetails) as ConstraintLayout?
                ?: return@lookup null
            missingId = R.id.groupsList
            val groupsList = ViewBindings.findChildViewById<View>(root, R.id.groupsList) as LinearLayout?
                ?: return@lookup null
            missingId = R.id.iconExpandDetails
            val iconExpandDetails = ViewBindings.findChildViewById<View>(root, R.id.iconExpandDetails) as ImageButton?
                ?: return@lookup null
            missingId = R.id.iconLocation
            val iconLocation = ViewBindings.findChildViewById<View>(root, R.id.iconLocation) as ImageView?
                ?: return@lookup null
            missingId = R.id.meetingLocation
            val meetingLocation = ViewBindings.findChildViewById<View>(root, R.id.meetingLocation) as TextView?
                ?: return@lookup null
            missingId = R.id.meetingName
            val meetingName = ViewBindings.findChildViewById<View>(root, R.id.meetingName) as TextView?
                ?: return@lookup null
            missingId = R.id.meetingOpenLabel
            val meetingOpenLabel = ViewBindings.findChildViewById<View>(root, R.id.meetingOpenLabel) as TextView?
                ?: return@lookup null
            missingId = R.id.meetingTime
            val meetingTime = ViewBindings.findChildViewById<View>(root, R.id.meetingTime) as TextView?
                ?: return@lookup null
            missingId = R.id.separator
            ViewBindings.findChildViewById<View>(root, R.id.separator) ?: return@lookup null
            missingId = R.id.textViewGroups
            ViewBindings.findChildViewById<View>(root, R.id.textViewGroups) as TextView? ?: return@lookup null
            // The cast requires the layout's root to be a CardView, otherwise it throws
            // ClassCastException.
            MeetingTimetableItemBinding(
                root as CardView,
                addToCalendar,
                clickableOverlay,
                groupDetails,
                groupsList,
                iconExpandDetails,
                iconLocation,
                meetingLocation,
                meetingName,
                meetingOpenLabel,
                meetingTime
            )
        }
        binding = found ?: throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId)
        )

        // The expand-details listener is attached once here, while setItem sets the other
        // listeners on each bind.
        binding.iconExpandDetails.setOnClickListener(ActionClickListener(3, context, this))
    }
}
