/*
 * Handles a click by switching on an integer type code and casting target and payload to the types
 * that code expects. Code 0 removes a group through its row view's callback, 1 shows a calendar
 * entry dialog, 2 opens the meeting dates screen, and any other code forwards a protocol list
 * item's arguments. A mismatched pairing throws ClassCastException at click time.
 */
package ui.actions

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.grades.ProtocolsListAdapter
import app.listing.GenericListItemContent
import app.meetings.ui.MeetingDateView
import app.util.UiUtils.showFragmentOrDefault
import calendar.CalendarEntryAdapter
import groups.StudentGroup
import pl.edu.velvaro.mobilny.calendar.CalendarEntryDialogFragment
import pl.edu.velvaro.mobilny.entities.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingDatesFragment

class ActionClickListener(
    private val type: Int,
    val target: Any,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val group = payload as StudentGroup
                val listener = target as GroupListItemView
                listener.onGroupRemoveListener(group.id)
            }

            1 -> {
                val holder = target as CalendarEntryAdapter
                val entry = payload as CalendarEntry
                // runCatching swallows any exception from getting the fragment's parent manager or
                // showing the dialog, so a failing click just does nothing.
                runCatching {
                    val fm = holder.fragment.parentFragmentManager
                    CalendarEntryDialogFragment(entry).show(fm, "calendarEntry")
                }
            }

            2 -> {
                // Here the roles swap: target carries the data and payload the view.
                val meetingDate = target as MeetingDate
                val itemView = payload as MeetingDateView

                val fragment: Fragment = MeetingDatesFragment()
                // The fragment gets the meeting id, the date id and the meeting's groups under
                // fixed string keys.
                fragment.arguments = bundleOf(
                    "MEETING_DATES_FRAGMENT_MEETING_ID" to meetingDate.meeting.id,
                    "MEETING_DATES_FRAGMENT_MEETING_DATE_ID" to meetingDate.id,
                    "MEETING_COURSES" to meetingDate.meeting.groups
                )
                showFragmentOrDefault(
                    fragment,
                    (itemView.context as FragmentActivity).supportFragmentManager
                )
            }

            else -> {
                val holder = target as ProtocolsListAdapter
                val listitem = payload as GenericListItemContent
                holder.onItemClick(listitem.arguments)
            }
        }
    }
}
