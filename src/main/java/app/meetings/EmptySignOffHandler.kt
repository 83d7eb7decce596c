/*
 * Do-nothing sign-off callback, MeetingDateItemView's default sign-off handler.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

object EmptySignOffHandler :
    (MeetingDate) -> Unit {
    override fun invoke(p1: MeetingDate) {}
}
