/*
 * Serializable, timestamped holder for a possibly null list of registration rounds.
 */
package app.courses.registration

import app.base.Timestamped
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound

data class RoundsModel(
    val rounds: List<RegistrationRound>?,
    override var lastUpdateTimestampMs: Long
) : Serializable, Timestamped
