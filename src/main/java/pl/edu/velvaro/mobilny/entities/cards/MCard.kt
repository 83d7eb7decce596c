/*
 * Holds a card entry that Jackson reads from JSON. Each key fills a private ApiField wrapper, or
 * ApiField.EMPTY when the key is missing, and a public property exposes that wrapper's value by
 * delegation.
 */
package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict

data class MCard(
        @JsonProperty("why_cannot_order") private val apiWhyCannotOrder: ApiField<LangDict> = ApiField.EMPTY,
        @JsonProperty("why_cannot_revoke") private val apiWhyCannotRevoke: ApiField<LangDict> = ApiField.EMPTY,
        @JsonProperty("orders") private val apiOrders: ApiField<List<MCardOrder>> = ApiField.EMPTY
) : Serializable {
    /**
     * Each of these reads goes through ApiField's getValue operator.
     */
    val whyCannotOrder: LangDict by apiWhyCannotOrder
    val whyCannotRevoke: LangDict by apiWhyCannotRevoke
    val orders: List<MCardOrder> by apiOrders
}
