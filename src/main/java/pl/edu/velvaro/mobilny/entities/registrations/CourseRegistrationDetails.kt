/*
 * Carries registration details for one course as a serializable data class; every property is
 * nullable with a null default, so any JSON key may be missing.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.Term
import pl.edu.velvaro.mobilny.entities.courses.Course

/**
 * JsonProperty maps snake_case keys onto differently named properties, for example limits to
 * registrationLimit and is_linkage_required to isPinRequired; userChoiceNumber also accepts
 * choice_number through JsonAlias, and counts and limits stay strings.
 */
data class CourseRegistrationDetails(
    val course: Course? = null,
    val links: List<Link>? = null,
    val status: CourseRegistrationStatus? = null,
    @JsonProperty("term_id") val termId: String? = null,
    @JsonProperty("term") val term:  Term? = null,
    @JsonProperty("limits") val registrationLimit: String? = null,
    @JsonProperty("registrations_count") val actualRegistered: String? = null,
    @JsonProperty("is_linkage_required") val isPinRequired: Boolean? = null,
    @JsonProperty("user_registration_status") val userRegistrationStatus: UserRegistrationStatus? = null,
    @JsonProperty("active_registration_round_id") val activeRoundId: String? = null,
    @JsonProperty("registration_status") val registrationStatus: CourseRegistrationStatus? = null,
    @JsonProperty("user_choice_number") @JsonAlias("choice_number") val userChoiceNumber: String? = null,
    @JsonProperty("is_registration_valid") val isRegistrationValid: Boolean? = null
): Serializable
