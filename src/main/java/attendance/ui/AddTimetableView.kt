/*
 * Inflates the add-timetable-meetings layout into a ConstraintLayout and checks that its required
 * children exist. It keeps only the button in a binding, so click listeners set on the whole view
 * are forwarded to that button.
 */
package attendance.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.binding.AddTimetableBinding
import pl.poznan.ue.mobilny.R

class AddTimetableView(context: Context) : ConstraintLayout(context, null, 0) {
    val binding: AddTimetableBinding

    init {
        // The layout is inflated with attachToRoot false and then added explicitly, so the
        // inflated root becomes this layout's single child.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.attendance_list_add_timetable_meetings, this, false)
        addView(view)
        // Each lookup throws a NullPointerException that names the missing resource; the message
        // and both guidelines are only checked, not kept.
        val addGroupMeetingsButton = view.findViewById<Button>(R.id.addGroupMeetingsButton) ?: throw missingView(view, R.id.addGroupMeetingsButton)
        view.findViewById<TextView>(R.id.addGroupMeetingsMessage) ?: throw missingView(view, R.id.addGroupMeetingsMessage)
        view.findViewById<Guideline>(R.id.guidelineEnd) ?: throw missingView(view, R.id.guidelineEnd)
        view.findViewById<Guideline>(R.id.guidelineStart) ?: throw missingView(view, R.id.guidelineStart)
        binding = AddTimetableBinding(addGroupMeetingsButton)
    }

    /**
     * The listener goes to the button instead of this layout, so taps elsewhere on the view
     * trigger nothing.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.addGroupMeetingsButton.setOnClickListener(listener)
    }
}

/**
 * getResourceName turns the numeric ID into its resource name for the exception message.
 */
private fun missingView(view: View, id: Int) =
    NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
