package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Limits and micro round and break lengths stay raw strings, so callers must parse them and handle
 * null.
 */
data class TokenRegistrationRound(
    val id: String? = null,
    val name: LangDict? = null,
    val registration: Registration? = null,
    @w_2("start_date") val startDate: String? = null,
    @w_2("end_date") val endDate: String? = null,
    @w_2("selection_limit") val selectionLimit: String? = null,
    @w_2("is_dedicated") val isDedicated: Boolean = false,
    @w_2("is_stock_active") val isStockActive: Boolean = false,
    @w_2("is_only_for_allowed") val isOnlyForAllowed: Boolean = false,
    @w_2("micro_round_length") val microRoundLength: String? = null,
    @w_2("micro_break_length") val microBreakLength: String? = null,
    @w_2("is_prioritized") val isPrioritized: Boolean = false,
    @w_2("first_round_scale") val firstRoundScale: String? = null
) : Serializable {
    /**
     * Identity is only id: rounds that differ in any other field still count as equal, and all
     * null ids match each other.
     */
    override fun equals(other: Any?): Boolean = other !== null && other is TokenRegistrationRound && this.id == other.id
    override fun hashCode() = id.hashCode()
}
