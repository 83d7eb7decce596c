/*
 * Serializable snapshot of terms, meetings and an upcoming-only flag, plus a mutable last-update
 * time required by Timestamped.
 */
package app.meetings.participants

import app.base.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

data class MeetingsModel(
    val terms: List<Term>,
    val meetings: List<Meeting>,
    val upcomingOnly: Boolean,
    override var lastUpdateTimestampMs: Long
) : Serializable, Timestamped
