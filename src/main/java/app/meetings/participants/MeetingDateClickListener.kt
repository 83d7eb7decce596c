/*
 * Click handler that sends the clicked meeting date to the adapter's onDateClick callback in a
 * Bundle, together with the meeting taken from the list item's arguments.
 */
package app.meetings.participants

import android.view.View
import app.listing.GenericListItemContent
import androidx.core.os.bundleOf
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

class MeetingDateClickListener(
    private val presenter: MeetingDateAdapter,
    private val meetingDate: MeetingDate,
    private val item: GenericListItemContent
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The meeting is copied from item.arguments under the same key, so if that entry is
        // missing the bundle holds null for it.
        presenter.onDateClick.invoke(bundleOf("EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING_DATE" to meetingDate,
            "EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING" to item.arguments["EMPLOYEE_MEETING_DATES_FRAGMENT_MEETING"]))
    }
}
