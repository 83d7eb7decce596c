/*
 * No-op sign-in callback that MeetingDateItemView uses as its default, so its handler field is
 * never null.
 */
package app.meetings

import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate

object EmptySignInHandler :
    (MeetingDate, MeetingDatesModel) -> Unit {
    override fun invoke(
        p1: MeetingDate,
        p2: MeetingDatesModel
    ) {
        // intentionally empty implementation
    }
}
