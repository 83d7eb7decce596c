/*
 * Renders one meeting as a list row. The frame layout inflates its binding into itself, makes the
 * inner container the clickable surface, and fills the row from a Meeting. An open meeting shows
 * an open marker and hides the group list. A closed meeting lists its groups instead, one
 * GroupEntryView per group.
 */
package app.meetings.participants

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.binding.MeetingItemBinding
import app.meetings.GroupEntryView
import app.util.UiUtils
import util.getLangString
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState
import pl.edu.velvaro.mobilny.entities.meetings.MeetingState.Companion.description
import pl.poznan.ue.mobilny.R

/**
 * Only a Context constructor exists, so the lint check for view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class MeetingItemView(context: Context) : FrameLayout(context, null, 0) {

    /**
     * The binding is inflated with attachToParent set to true, so the layout becomes this frame's
     * child.
     */
    val binding = MeetingItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        UiUtils.setClickableBackground(binding.mainContainer, context, true)
    }

    /**
     * Clicks go to the inner container, which carries the clickable background set in init, not to
     * the frame itself.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.mainContainer.setOnClickListener(l)
    }

    fun setItemViewData(meeting: Meeting) = this.binding.run {
        textViewMeetingName.text = meeting.name.getLangString()
        openMeeting.isVisible = meeting.open
        groupList.isVisible = !meeting.open

        // Child views are cleared first, so a row that is bound again does not keep the previous
        // meeting's group entries.
        groupList.run {
            removeAllViews()
            meeting.groups.forEach { group ->
                addView(GroupEntryView(this@MeetingItemView.context).also { it.setItem(group = group) })
            }
        }
        // The divider is shown only when something sits below it: the open marker or at least one
        // group. A closed meeting with no groups hides it.
        divider4.isVisible = meeting.open || meeting.groups.isNotEmpty()
        // A null soonest datetime falls back to the "not found" string resource.
        textViewSoonestTerm.text = meeting.soonestDatetime
            ?: context.getString(R.string.fragment_employee_meetings_soonest_term_not_found)
        textViewState.text = meeting.state.description.getLangString()
    }
}
