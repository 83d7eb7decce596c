/*
 * Groups survey overviews by term; the default map is a TreeMap ordered by descending term
 * orderKey.
 */
package survey.model

import app.base.Timestamped
import app.config.TermModel
import java.io.Serializable
import java.util.TreeMap

/**
 * Terms with equal orderKey count as the same map key.
 */
data class SurveysListAboutMeModel(
		val surveys: Map<TermModel, List<SurveyOverviewModel>> =
            TreeMap (ComparatorWrapper(OrderComparatorFunction)),
		override var lastUpdateTimestampMs: Long = 0
): Serializable, Timestamped
