/*
 * Builds the list-row view for one meeting date. It inflates the row layout, gathers the required
 * child views into an ItemMeetingDatesBinding, and wires the expand button and the container
 * background. Construction throws NullPointerException if any looked-up ID is missing from the
 * layout, so the layout and these lookups must change together. The sign-in and sign-off callbacks
 * are mutable function fields that start as no-op objects, so they can be invoked before an owner
 * assigns real ones. Property initializers run before the init block, so binding already exists
 * when the listeners are attached.
 */
package app.meetings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import app.binding.ItemMeetingDatesBinding
import app.common.TaskActionClickListener
import app.util.UiUtils
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.poznan.ue.mobilny.R

/**
 * Only a one-argument constructor is declared, and it passes null attributes and default style 0
 * to FrameLayout. XML inflation needs a constructor taking an AttributeSet, so this view can only
 * be created from code.
 */
class MeetingDateItemView(
    context: Context
) : FrameLayout(context, null, 0) {
    /**
     * The layout is inflated with this view as parent but with attachToRoot false, so its root
     * still gets FrameLayout layout params; addView then attaches it explicitly. run makes the
     * inflated root the receiver, so every lookup searches inside that root and resources refers
     * to its resources.
     */
    val binding = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
        R.layout.registrations_meeting_dates_item,
        this,
        false
    ).also { addView(it) }.run {
        // Each lookup throws a NullPointerException naming the missing resource, so a row can
        // never hold a binding with absent views. The lookups run in this order, so when several
        // views are missing, only the first absent one is reported.
        val btnExpand = ViewBindings.findChildViewById<ImageButton>(this, R.id.btnExpand)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.btnExpand)))
        val btnLocation = ViewBindings.findChildViewById<ImageButton>(this, R.id.btnLocation)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.btnLocation)))
        val btnMeetingCartSignIn = ViewBindings.findChildViewById<ImageView>(this, R.id.btnMeetingCartSignIn)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.btnMeetingCartSignIn)))
        val btnMeetingCartSignInInactive = ViewBindings.findChildViewById<ImageView>(this, R.id.btnMeetingCartSignInInactive)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.btnMeetingCartSignInInactive)))
        val btnMeetingCartSignOff = ViewBindings.findChildViewById<ImageView>(this, R.id.btnMeetingCartSignOff)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.btnMeetingCartSignOff)))
        val btnMeetingCartSignOffInactive = ViewBindings.findChildViewById<ImageView>(this, R.id.btnMeetingCartSignOffInactive)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.btnMeetingCartSignOffInactive)))
        val container = ViewBindings.findChildViewById<ConstraintLayout>(this, R.id.container)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.container)))
        // This lookup, like the others whose result is not assigned, only checks that the view
        // exists. It fails the same way as the rest, but its view is not passed into the binding.
        ViewBindings.findChildViewById<View>(this, R.id.divider2)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.divider2)))
        ViewBindings.findChildViewById<View>(this, R.id.divider3)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.divider3)))
        ViewBindings.findChildViewById<View>(this, R.id.divider5)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.divider5)))
        val divider6 = ViewBindings.findChildViewById<View>(this, R.id.divider6)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.divider6)))
        ViewBindings.findChildViewById<View>(this, R.id.divider7)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.divider7)))
        ViewBindings.findChildViewById<View>(this, R.id.divider8)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.divider8)))
        ViewBindings.findChildViewById<Guideline>(this, R.id.dividerGuide)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.dividerGuide)))
        ViewBindings.findChildViewById<Guideline>(this, R.id.leftGuide)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.leftGuide)))
        val meetingDatesExpandedContainer = ViewBindings.findChildViewById<ConstraintLayout>(this, R.id.meetingDatesExpandedContainer)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.meetingDatesExpandedContainer)))
        ViewBindings.findChildViewById<Guideline>(this, R.id.rightGuide)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.rightGuide)))
        val statusGroup = ViewBindings.findChildViewById<Group>(this, R.id.statusGroup)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.statusGroup)))
        val textViewDate = ViewBindings.findChildViewById<TextView>(this, R.id.textViewDate)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewDate)))
        val textViewDescription = ViewBindings.findChildViewById<TextView>(this, R.id.textViewDescription)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewDescription)))
        val textViewDescriptionLabel = ViewBindings.findChildViewById<TextView>(this, R.id.textViewDescriptionLabel)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewDescriptionLabel)))
        val textViewLocationBuildingName = ViewBindings.findChildViewById<TextView>(this, R.id.textViewLocationBuildingName)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewLocationBuildingName)))
        val textViewLocationRoomNumber = ViewBindings.findChildViewById<TextView>(this, R.id.textViewLocationRoomNumber)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewLocationRoomNumber)))
        val textViewOccupancyLimit = ViewBindings.findChildViewById<TextView>(this, R.id.textViewOccupancyLimit)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewOccupancyLimit)))
        ViewBindings.findChildViewById<TextView>(this, R.id.textViewOccupancyLimitLabel)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewOccupancyLimitLabel)))
        val textViewRegistrationDateFrom = ViewBindings.findChildViewById<TextView>(this, R.id.textViewRegistrationDateFrom)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewRegistrationDateFrom)))
        val textViewRegistrationDateTo = ViewBindings.findChildViewById<TextView>(this, R.id.textViewRegistrationDateTo)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewRegistrationDateTo)))
        ViewBindings.findChildViewById<TextView>(this, R.id.textViewRegistrationDatesLabel)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewRegistrationDatesLabel)))
        val textViewReserveOccupancyLimit = ViewBindings.findChildViewById<TextView>(this, R.id.textViewReserveOccupancyLimit)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewReserveOccupancyLimit)))
        ViewBindings.findChildViewById<TextView>(this, R.id.textViewReserveOccupancyLimitLabel)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewReserveOccupancyLimitLabel)))
        val textViewStatus = ViewBindings.findChildViewById<TextView>(this, R.id.textViewStatus)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewStatus)))
        ViewBindings.findChildViewById<TextView>(this, R.id.textViewStatusLabel)
                ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.textViewStatusLabel)))
        // The binding receives its views positionally, so this argument order must match its
        // constructor's parameters. Only the twenty assigned views are passed, and divider6 is the
        // only divider among them.
        ItemMeetingDatesBinding(
            btnExpand,
            btnLocation,
            btnMeetingCartSignIn,
            btnMeetingCartSignInInactive,
            btnMeetingCartSignOff,
            btnMeetingCartSignOffInactive,
            container,
            divider6,
            meetingDatesExpandedContainer,
            statusGroup,
            textViewDate,
            textViewDescription,
            textViewDescriptionLabel,
            textViewLocationBuildingName,
            textViewLocationRoomNumber,
            textViewOccupancyLimit,
            textViewRegistrationDateFrom,
            textViewRegistrationDateTo,
            textViewReserveOccupancyLimit,
            textViewStatus
        )
    }
    /**
     * Replaceable sign-in callback taking a meeting date and its model. It starts as
     * EmptySignInHandler and has a non-null type, so it can be invoked before an owner sets a real
     * one.
     */
    var signInItemClickHandler: (MeetingDate, MeetingDatesModel) -> Unit = EmptySignInHandler
    /**
     * Replaceable sign-off callback taking only the meeting date. It starts as the no-op
     * EmptySignOffHandler, so it can be called at any time without a null check.
     */
    var signOffItemClickHandler: (MeetingDate) -> Unit = EmptySignOffHandler

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * This block depends on binding being set already, because Kotlin runs property initializers
     * and init blocks in declaration order. It must stay below the binding declaration.
     */
    init {
        // The listener receives this row view and the code 5. How that code is handled is decided
        // inside TaskActionClickListener.
        binding.btnExpand.setOnClickListener(TaskActionClickListener(this, 5))
        // The clickable background goes on the inner container from the binding rather than on
        // this FrameLayout, so the touch feedback is drawn by the inflated row layout.
        UiUtils.setClickableBackground(binding.container, context, true)
    }
}
