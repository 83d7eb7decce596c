/*
 * Holds one card order as Jackson maps it from JSON: the snake_case keys fill the annotated
 * fields, and status becomes an MCardOrderStatus constant.
 */
package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Every field is a nullable var that defaults to null, so a missing key leaves null.
 */
data class MCardOrder(
        var id: String? = null,
        @JsonProperty("order_date") var orderDate: String? = null,
        var status: MCardOrderStatus? = null,
        @JsonProperty("error_description") var errorDescription: LangDict? = null,
        var token: String? = null,
        @JsonProperty("distribution_pass") var distributionPass: String? = null,
        @JsonProperty("student_number") var studentNumber: String? = null,
        @JsonProperty("expiration_date") var expirationDate: String? = null
) : Serializable
