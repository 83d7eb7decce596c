/*
 * Immutable data for a screen showing one meeting's dates. It holds the dates, a nullable date id,
 * the meeting and course names and course code, the host, groups and substantiations, and the
 * incomingOnly and showSingleDate flags.
 */
package app.meetings

import app.base.Timestamped
import app.config.LangDictModel
import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.edu.velvaro.mobilny.entities.meetings.MeetingDate
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation

/**
 * lastUpdateTimestampMs is the only var, as Timestamped requires, so it can be updated in place.
 */
data class MeetingDatesModel(
	val dates: List<MeetingDate>,
	val meetingDateId: String?,
	val meetingName: LangDictModel?,
	val courseName: LangDictModel?,
	val courseCode: String?,
	val host: UserModel,
	val autoAccept: Boolean,
	val groups: List<Group>,
	val substantiations: List<Substantiation>,
	val incomingOnly: Boolean,
	val showSingleDate: Boolean,
	override var lastUpdateTimestampMs: Long
) : Timestamped
