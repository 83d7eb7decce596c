/*
 * A timestamped page of user search results for one meeting date, with a next-page flag and
 * substantiations. The timestamp defaults to the construction time in milliseconds.
 */
package app.meetings.participants

import app.base.Timestamped
import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation
import java.util.Date

data class UsosParticipantsSearchModel(
    val meetingDate: MeetingDate,
    val participants: List<UserModel>,
    val hasNextPage: Boolean,
    val substantiations: List<Substantiation>,
    override var lastUpdateTimestampMs: Long = Date().time,
) : Timestamped {
    // only the first 10 participants are compared
    override fun equals(other: Any?) =
        this === other ||
                (other is UsosParticipantsSearchModel &&
                        participants.take(10) == other.participants.take(10))

    override fun hashCode(): Int {
        return participants.hashCode()
    }
}
