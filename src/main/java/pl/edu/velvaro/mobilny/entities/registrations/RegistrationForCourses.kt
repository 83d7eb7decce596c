/*
 * Describes one registration and its rounds as a serializable data class filled from JSON.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * The JSON id key fills registrationCode, and rounds falls back to an empty list when its key is
 * absent.
 */
data class RegistrationForCourses(
        @JsonProperty("id") val registrationCode: String? = null,
        val description: LangDict? = null,
        val status: RegistrationStatus? = null,
        val faculty: Unit? = null,
        val rounds: List<RegistrationRound> = emptyList()
): Serializable
