package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Each public property reads through its private ApiField by delegation. Every constructor default
 * is ApiField.EMPTY, so MCard can be built without arguments.
 */
data class MCard(
        @w_2("why_cannot_order") private val apiWhyCannotOrder: ApiField<LangDict> = ApiField.EMPTY,
        @w_2("why_cannot_revoke") private val apiWhyCannotRevoke: ApiField<LangDict> = ApiField.EMPTY,
        @w_2("orders") private val apiOrders: ApiField<List<MCardOrder>> = ApiField.EMPTY
) : Serializable {
    val whyCannotOrder: LangDict by apiWhyCannotOrder
    val whyCannotRevoke: LangDict by apiWhyCannotRevoke
    val orders: List<MCardOrder> by apiOrders
}
