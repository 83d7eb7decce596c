/*
 * Loads one registration round's courses together with the user's programmes, including stages,
 * and the terms those courses belong to. It then packs them with the round id, the optional limit
 * from the arguments and a load time into a CoursesModel. The chosen programme is stored in
 * CacheStorage rather than only in this object. It is read back when the property is first created
 * and written again on every change, so it outlives the view model.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.os.Bundle
import app.base.CacheStorage
import app.courses.registration.CoursesModel
import app.courses.registration.TermFinishDateComparator
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getRegistrationRoundCourses
import pl.edu.velvaro.mobilny.usosapi.getTerms
import pl.edu.velvaro.mobilny.usosapi.getUserProgrammes

class CoursesViewModel(arguments: Bundle) : UsosViewModel<CoursesModel>(arguments) {

    /**
     * The programme registrations are pinned to; it is kept under SELECTED_PROGRAMME_ID, where the
     * course rows read it.
     */
    var selectedUserProgrammeId: String? =
        CacheStorage.readByKey(CacheStorage.CacheKey.SELECTED_PROGRAMME_ID) as String?
        set(value) {
            field = value
            // Every assignment is written through, including null or a repeat of the same value,
            // so the cache always holds what the property holds.
            CacheStorage.writeByKey(CacheStorage.CacheKey.SELECTED_PROGRAMME_ID, value)
        }

    override suspend fun loadModel(): CoursesModel {
        // The round id must be passed. Without it the !! throws before any request is made.
        val roundId = arguments.getString("COURSES_FRAGMENT_REGISTRATION_ROUND_ID")!!
        val courses = getRegistrationRoundCourses(roundId)
        val programmes = getUserProgrammes(retrieveStages = true)
        // The term list of the dropdown: the terms of the round's courses, latest first.
        val termIds = courses.mapNotNull { it.termId }.distinct()
        // Distinct ids mean each term is requested once. For example, five courses spread over two
        // terms ask for two ids, and with no course terms no request is made at all.
        val terms = if (termIds.isEmpty()) listOf() else getTerms(termIds).values.sortedWith(TermFinishDateComparator())
        // The limit comes in as text and is parsed with toIntOrNull, so "30" gives 30 while a
        // missing or non-numeric value gives null instead of throwing.
        return CoursesModel(
            roundId,
            arguments.getString("COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT")?.toIntOrNull(),
            programmes,
            selectedUserProgrammeId,
            terms,
            0,
            courses,
            System.currentTimeMillis()
        )
    }
}
