/*
 * Models a card decoded from JSON. Each raw field is kept in a private ApiField and exposed
 * through a read-only property that delegates to it. isNotExpired tests the expiration string
 * against today's date formatted the same way.
 */
package pl.edu.velvaro.mobilny.entities.cards

import com.fasterxml.jackson.annotation.JsonProperty
import util.formatDate
import java.io.Serializable
import java.util.Date
import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.users.User

data class Card(
        @JsonProperty("id")
        private val apiId: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("user")
        private val apiUser: ApiField<User> = ApiField.EMPTY,

        @JsonProperty("contact_chip_uid")
        private val apiContactChipUid: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("contactless_chip_uid")
        private val apiContactlessChipUid: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("barcode_number")
        private val apiBarcodeNumber: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("type")
        private val apiType: ApiField<CardType> = ApiField.EMPTY,

        @JsonProperty("expiration_date")
        private val apiExpirationDate: ApiField<String> = ApiField.EMPTY,

        @JsonProperty("date_of_issue")
        private val apiIssueDate: ApiField<String> = ApiField.EMPTY
) : Serializable {

    /**
     * Each property below reads its value through the matching ApiField delegate, so ApiField
     * decides what a read returns when a field was left as EMPTY.
     */
    val id: String by apiId

    val user: User by apiUser

    val contactChipUid: String by apiContactChipUid

    val contactlessChipUid: String by apiContactlessChipUid

    val barcodeNumber: String by apiBarcodeNumber

    val type by apiType

    val expirationDate: String by apiExpirationDate

    val issueDate: String by apiIssueDate

    /**
     * Compares text, not dates; this follows date order only while both sides are zero-padded
     * yyyy-MM-dd, and equal strings pass, so a card still counts as valid on its expiration day.
     */
    fun isNotExpired() = expirationDate >= formatDate(Date(), "yyyy-MM-dd")
}
