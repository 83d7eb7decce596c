/*
 * Loads the grades data: the user's courses, their grade reports with a chosen field set, the ECTS
 * points where enabled, and the sorted terms, all packed into an ExamReportCache. The model counts
 * as expired when the REFRESH_GRADES flag is set, and caching a new model clears that flag, so a
 * refresh request forces one reload.
 */
package pl.edu.velvaro.mobilny.GradesModule

import util.getLangString
import android.os.Bundle
import android.text.TextUtils
import app.base.CacheStorage
import app.grades.TermOrderComparator
import grades.ExamReportCache
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getGrades
import pl.edu.velvaro.mobilny.usosapi.getUserCourses
import pl.edu.velvaro.mobilny.usosapi.getUserEctsPoints

class GradesViewModel(arguments: Bundle) : UsosViewModel<ExamReportCache>(arguments) {
	override val isCacheEnabled: Boolean = true
	override val cacheKey: String = ExamReportCache.CACHE_KEY

	override suspend fun loadModel(): ExamReportCache {
		val usosUserCourses = getUserCourses()
		val usosUserCoursesIds = usosUserCourses.courseEditions?.keys ?: emptySet()

		// The sessions field nests a pipe-joined list of issuer grade fields, and the
		// acquisition-date field is added only when FeaturesChecker reports it available.
		val gradesFields = listOf(
			"id",
			"type_id",
			"type_description",
			"course_unit[id]",
			"sessions[number|issuer_grades[" + TextUtils.join("|", listOf(
				"value_symbol",
				"date_modified",
				"counts_into_average",
				"modification_author",
				"comment",
				"passes"
			).plus(FeaturesChecker.fieldsIfAvailable(Feature.ApiField.Grade.DateAcquisition))) + "]]"
		)
		// Grades are requested only for course-edition keys from the courses call; when none are
		// returned, the id set is empty.
		val usosGrades = getGrades(usosUserCoursesIds, gradesFields)
		// ECTS points are fetched only where the feature is enabled
		val ectsPoints = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Grades.EctsPoints)) {
			getUserEctsPoints()
		} else emptyMap()
		// Terms with an empty display name are dropped, the rest ordered by TermOrderComparator.
		val terms = usosUserCourses.terms
			?.filter { it.name.getLangString().isNotEmpty() }
			?.sortedWith(TermOrderComparator())
			?.toList() ?: emptyList()

		return ExamReportCache(
			terms,
			usosUserCourses.courseEditions ?: emptyMap(),
			usosGrades,
			ectsPoints
		)
	}

	override fun isExpired(model: ExamReportCache): Boolean {
		// A missing flag counts as false, which leaves expiry to the base rule.
		val refreshGrades = CacheStorage.readByKey(CacheStorage.CacheKey.REFRESH_GRADES) as Boolean? ?: false
		return super.isExpired(model) || refreshGrades
	}

	override fun cacheModel(model: ExamReportCache) {
		super.cacheModel(model)
		CacheStorage.writeByKey(CacheStorage.CacheKey.REFRESH_GRADES, false)
	}
}
