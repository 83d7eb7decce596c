/*
 * Gathers the user's course units that have meetings and the terms they fall in, so that the list
 * screen can group units by term.
 */
package pl.edu.velvaro.mobilny.registrations.meetings

import android.os.Bundle
import app.meetings.MeetingCoursesModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getCoursesWithMeetings
import pl.edu.velvaro.mobilny.usosapi.getTerms

/**
 * My course units that have meetings, with their terms.
 */
class MeetingCoursesViewModel(arguments: Bundle) : UsosViewModel<MeetingCoursesModel>(arguments) {

    override suspend fun loadModel(): MeetingCoursesModel {
        val courses = getCoursesWithMeetings()
        // Duplicates are dropped so each term is requested once.
        val termIds = courses.mapNotNull { it.termId }.distinct()
        // With no courses the term lookup is skipped rather than called with an empty list.
        val terms = if (termIds.isEmpty()) listOf() else getTerms(termIds).values.toList()
        // Terms keep the order of the response map. CoursesFragment sorts them itself.
        return MeetingCoursesModel(courses, terms)
    }
}
