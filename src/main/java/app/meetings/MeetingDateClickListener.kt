/*
 * Forwards a click to the owner's sign-in handler, passing the meeting date and model captured at
 * construction.
 */
package app.meetings

import android.view.View
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

class MeetingDateClickListener(
    val owner: MeetingDateItemView,
    val meetingDate: MeetingDate,
    val model: MeetingDatesModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.signInItemClickHandler(meetingDate, model)
    }
}
