/*
 * Loads the user's course registrations and their faculties into a RegistrationsModel and picks
 * which faculty the screen opens on. Registrations with ACTIVE status are grouped under their
 * faculty object and sorted by code, while rounds are indexed by registration code for every
 * registration. onModelChanged stores later edits from the screen only when caching is enabled.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.os.Bundle
import util.toLinkedHashMap
import app.courses.registration.RegistrationsModel
import app.courses.registration.RoundsModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationStatus
import pl.edu.velvaro.mobilny.usosapi.getUserCoursesRegistrations
import pl.edu.velvaro.mobilny.usosapi.getUserFaculties

class RegistrationsViewModel(arguments: Bundle) : UsosViewModel<RegistrationsModel>(arguments) {

    override suspend fun loadModel(): RegistrationsModel {
        val allCourses = getUserCoursesRegistrations(true)

        val facultyCodes = allCourses.mapNotNull { it.faculty?.id }.distinct()
        val faculties = getUserFaculties(true, facultyCodes)
        val facultiesMap = faculties.associateBy { it.id }

        val activeCourses = allCourses.filter { it.status == RegistrationStatus.ACTIVE }
            .groupBy { it.faculty?.id }.mapValues { it.value.sortedWith(RoundComparator()) }
            .mapKeys { facultiesMap[it.key] }.toLinkedHashMap()


        // Rounds for every registration, not only active ones, are keyed by code and stamped with
        // the load time; a repeated code keeps its last entry.
        val roundsByCode = allCourses.mapNotNull { alias ->
            alias.registrationCode?.let { it to RoundsModel(alias.rounds, System.currentTimeMillis()) }
        }.toMap()

        // First faculty that has a registration with an active round, or the first one
        val selectedFacultyIndex = faculties.indexOfFirst { faculty ->
            val groups = activeCourses[faculty] ?: listOf()
            // For example, with faculties A and B where only B has a registration with an ACTIVE
            // round, the index is 1; when no faculty qualifies it falls back to 0.
            groups.any { (code) ->
                (roundsByCode[code]?.rounds ?: listOf())
                    .any { it.status == RegistrationRoundStatus.ACTIVE }
            }
        }.let { if (it == -1) 0 else it }
        return RegistrationsModel(true, selectedFacultyIndex, faculties, activeCourses, roundsByCode)
    }

    /**
     * Keeps the model changed by the screen's faculty switch and toggle.
     */
    fun onModelChanged(model: RegistrationsModel) {
        if (isCacheEnabled) cacheModel(model)
    }

    /**
     * Orders registrations by code as plain strings, so "B10" comes before "B2", and places
     * registrations without a code after those that have one.
     */
    class RoundComparator : Comparator<RegistrationForCourses> {
        override fun compare(a: RegistrationForCourses?, b: RegistrationForCourses?): Int {
            return when {
                a?.registrationCode == null -> 1
                b?.registrationCode == null -> -1
                else -> a.registrationCode.compareTo(b.registrationCode)
            }
        }
    }
}
