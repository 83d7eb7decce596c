/*
 * Holds one registration round read from JSON: each field maps from the key in its JsonProperty
 * annotation, and every field has a default, so keys missing from the input become null or false.
 * Equality and hashing use only the id, so sets and maps treat rounds with the same id as one
 * entry even when their other fields differ.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

data class RegistrationRound(
    val id: String? = null,
    val name: LangDict? = null,
    val registration: Registration? = null,
    @JsonProperty("registration_mode") val registrationMode: RegistrationMode? = null,
    @JsonProperty("type") val entryType: String? = null,
    @JsonProperty("start_date") val startDate: String? = null,
    @JsonProperty("end_date") val endDate: String? = null,
    @JsonProperty("selection_limit") val selectionLimit: String? = null,
    @JsonProperty("is_dedicated") val isDedicated: Boolean = false,
    @JsonProperty("is_overflow_allowed") val isOverflowAllowed: Boolean = false,
    @JsonProperty("is_stock_active") val isStockActive: Boolean = false,
    @JsonProperty("is_only_for_allowed") val isOnlyForAllowed: Boolean = false,
    @JsonProperty("is_processed") val isProcessed: Boolean = false,
    @JsonProperty("www_instance") val wwwInstance: String? = null,
    @JsonProperty("status") val status: RegistrationRoundStatus? = null
) : Serializable {
    /**
     * Replaces the generated data-class equals, so two rounds whose ids are both null also compare
     * equal.
     */
    override fun equals(other: Any?): Boolean = other !== null && other is RegistrationRound && this.id == other.id
    /**
     * Kotlin hashes a null id to 0, which keeps id-less rounds consistent with equals.
     */
    override fun hashCode() = id.hashCode()
}
