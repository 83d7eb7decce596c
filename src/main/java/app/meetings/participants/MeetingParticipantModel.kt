/*
 * Bundles a participant with the faculty, term, student and both notes loaded for them into one
 * serializable snapshot. Its update timestamp defaults to the creation time in epoch milliseconds.
 */
package app.meetings.participants

import app.config.TermModel
import app.config.UserModel
import app.base.Timestamped
import java.io.Serializable
import java.util.Date
import pl.edu.velvaro.mobilny.entities.meetings.MeetingNote
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.units.UnitModel

data class MeetingParticipantModel(
    val participantUser: MeetingParticipant,
    val faculty: UnitModel,
    val term: TermModel?,
    val student: UserModel?,
    val publicNote: MeetingNote?,
    val privateNote: MeetingNote?,
    override var lastUpdateTimestampMs: Long = Date().time
) : Serializable, Timestamped
