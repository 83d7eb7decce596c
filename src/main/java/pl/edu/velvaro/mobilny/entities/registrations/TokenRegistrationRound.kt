/*
 * Holds one token registration round from JSON. It matches RegistrationRound except that it has no
 * mode, status or type. It adds micro-round and break lengths, a prioritization flag and a
 * first-round scale, and these stay unparsed strings. Missing keys fall back to null or false, and
 * equality rests on the id alone.
 */
package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict

data class TokenRegistrationRound(
    val id: String? = null,
    val name: LangDict? = null,
    val registration: Registration? = null,
    @JsonProperty("start_date") val startDate: String? = null,
    @JsonProperty("end_date") val endDate: String? = null,
    @JsonProperty("selection_limit") val selectionLimit: String? = null,
    @JsonProperty("is_dedicated") val isDedicated: Boolean = false,
    @JsonProperty("is_stock_active") val isStockActive: Boolean = false,
    @JsonProperty("is_only_for_allowed") val isOnlyForAllowed: Boolean = false,
    @JsonProperty("micro_round_length") val microRoundLength: String? = null,
    @JsonProperty("micro_break_length") val microBreakLength: String? = null,
    @JsonProperty("is_prioritized") val isPrioritized: Boolean = false,
    @JsonProperty("first_round_scale") val firstRoundScale: String? = null
) : Serializable {
    /**
     * As in RegistrationRound, two rounds whose ids are both null count as equal.
     */
    override fun equals(other: Any?): Boolean = other !== null && other is TokenRegistrationRound && this.id == other.id
    /**
     * A null id hashes to 0, which keeps hashing consistent with equals.
     */
    override fun hashCode() = id.hashCode()
}
