package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as w_2

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Every field is nullable and defaults to null, so an order can be built without arguments. Dates
 * stay as plain strings and are never parsed here.
 */
data class MCardOrder(
        var id: String? = null,
        @w_2("order_date") var orderDate: String? = null,
        var status: MCardOrderStatus? = null,
        @w_2("error_description") var errorDescription: LangDict? = null,
        var token: String? = null,
        @w_2("distribution_pass") var distributionPass: String? = null,
        @w_2("student_number") var studentNumber: String? = null,
        @w_2("expiration_date") var expirationDate: String? = null
) : Serializable
