/*
 * A serializable, timestamped snapshot of one meeting and its dates, with the upcomingOnly flag
 * kept alongside the list.
 */
package app.meetings.participants

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import java.io.Serializable

data class MeetingDatesModel(
    val meeting: Meeting,
    val dates: List<MeetingDate>,
    val upcomingOnly: Boolean,
    override var lastUpdateTimestampMs: Long,
) : Serializable, Timestamped
