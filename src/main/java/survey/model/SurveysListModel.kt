/*
 * Wraps a mutable list of surveys with a timestamp that defaults to its creation time.
 */
package survey.model

import app.base.Timestamped
import java.io.Serializable
import java.util.Date

data class SurveysListModel(
		val surveys: MutableList<SurveyModel>,
		override var lastUpdateTimestampMs: Long = Date().time
): Serializable, Timestamped {
	companion object;
}
