/*
 * Holds the meetings cart state: participations, terms, the active filter and a mutable
 * last-update time in milliseconds for Timestamped.
 */
package app.meetings

import app.base.Timestamped
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant

data class MeetingsCartModel(
        val meetings: List<MeetingParticipant>,
        val terms: List<Term>,
        val filter: MeetingsFilter,
        override var lastUpdateTimestampMs: Long
) : Timestamped
