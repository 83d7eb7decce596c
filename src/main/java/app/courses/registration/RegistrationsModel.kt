/*
 * Serializable, timestamped state for a registrations list. It holds faculty units and
 * registrations grouped by unit, where a null unit key is allowed. It also keeps rounds under
 * string keys, a flag for hiding closed rounds, and a faculty id defaulting to 0.
 */
package app.courses.registration

import app.base.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationForCourses

data class RegistrationsModel(
    val hideClosedRounds: Boolean = true,
    val currentFacultyId: Int = 0,
    val faculties: List<Unit> = listOf(),
    val registrations: Map<Unit?, List<RegistrationForCourses>> = mapOf(),
    val rounds: Map<String, RoundsModel> = mapOf(),
    override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped
