/*
 * A serializable, timestamped snapshot of what one meeting date's participant list needs: the
 * participants, two separate substantiation lists, the faculty unit, an optional term and the
 * ListType filter. Java serialization fails at runtime if any of these property types is not
 * itself serializable.
 */
package app.meetings.participants

import app.base.Timestamped
import app.config.TermModel
import pl.edu.velvaro.mobilny.entities.meetings.ListType
import pl.edu.velvaro.mobilny.entities.meetings.Meeting
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import pl.edu.velvaro.mobilny.units.UnitModel
import java.io.Serializable

data class MeetingParticipantsModel(
    val meetingDate: MeetingDate,
    val meeting: Meeting,
    val participantUsers: List<MeetingParticipant>,
    val rejectionSubstantiations: List<Substantiation>,
    val meetingSubstantiations: List<Substantiation>,
    val faculty: UnitModel,
    val term: TermModel?,
    val filter: ListType,
    override var lastUpdateTimestampMs: Long,
) : Serializable, Timestamped
