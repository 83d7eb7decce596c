/*
 * Immutable data for a course meetings screen: the course, its meetings and coordinators,
 * buildings keyed by string, an optional term and faculty, and the two flags onlyUpcoming and
 * onlyActive.
 */
package app.meetings

import app.base.Timestamped
import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.meetings.Meeting

/**
 * lastUpdateTimestampMs is the only var, because Timestamped requires it, so it can change without
 * making a copy.
 */
data class CourseMeetingsModel(
	val term: Term?,
	val course: Course,
	val meetings: List<Meeting>,
	val coordinators: List<UserModel>,
	val locations: Map<String, Building>,
	val faculty: Unit?,

	val onlyUpcoming: Boolean,
	val onlyActive: Boolean,
	override var lastUpdateTimestampMs: Long
) : Timestamped
