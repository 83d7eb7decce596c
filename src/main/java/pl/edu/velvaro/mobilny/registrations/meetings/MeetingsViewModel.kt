/*
 * Loads the meetings of one course unit, the unit's term and the coordinators of the course
 * edition. It returns a model that starts filtered to upcoming, active meetings. reload flips only
 * the upcoming filter on the current model, publishes the copy and hands it to onModelChanged,
 * which caches it when caching is enabled.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import android.os.Bundle
import app.config.UserModel
import app.meetings.CourseMeetingsModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.usosapi.getCourseEdition
import pl.edu.velvaro.mobilny.usosapi.getCourseMeetings
import pl.edu.velvaro.mobilny.usosapi.getTerms

/**
 * The meetings of the course unit passed under MEETINGS_FRAGMENT_COURSE_UNIT, with its term and
 * coordinators.
 */
class MeetingsViewModel(arguments: Bundle) : UsosViewModel<CourseMeetingsModel>(arguments) {

    override suspend fun loadModel(): CourseMeetingsModel {
        // The unit is required. A missing argument makes this cast throw, and a unit without a
        // course id fails on the next line.
        val unit = arguments.getSerializable("MEETINGS_FRAGMENT_COURSE_UNIT") as CourseUnit
        val courseId = unit.courseId!!
        val meetings = getCourseMeetings(courseId)
        val termId = unit.termId
        // The term is fetched only when the unit has a term id. It stays null if the response has
        // no entry under that id.
        val term = termId?.let { getTerms(listOf(it))[it] }
        // Coordinators belong to a course edition, which needs both course and term, so a unit
        // without a term gets an empty list.
        val coordinators = termId?.let { getCourseEdition(courseId, it).coordinators }
            ?.map { UserModel.create(it) } ?: listOf()
        // New models start with upcoming and active meetings only.
        return CourseMeetingsModel(
            term,
            Course(id = courseId, name = unit.courseName),
            meetings,
            coordinators,
            mapOf(),
            meetings.firstNotNullOfOrNull { it.faculty },
            onlyUpcoming = true,
            onlyActive = true,
            lastUpdateTimestampMs = System.currentTimeMillis()
        )
    }

    /**
     * Shows only upcoming meetings, or all of them.
     */
    fun reload(onlyUpcoming: Boolean) {
        // Before the first load there is no model, so nothing changes.
        val model = mutableModel.value ?: return
        val newModel = model.copy(onlyUpcoming = onlyUpcoming)
        mutableModel.value = newModel
        onModelChanged(newModel)
    }

    fun onModelChanged(model: CourseMeetingsModel) {
        // Publishing is left to the caller. This method only stores the model.
        if (isCacheEnabled) cacheModel(model)
    }
}
