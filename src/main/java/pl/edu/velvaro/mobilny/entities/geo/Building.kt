/*
 * Holds one building's data as read from JSON through Jackson: the annotations map the snake_case
 * keys onto the properties, and every field defaults to null, so an absent key leaves it empty.
 */
package pl.edu.velvaro.mobilny.entities.geo

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.phones.PhoneNumber

/**
 * phoneNumbers holds plain strings and allPhoneNumbers holds PhoneNumber objects, each under its
 * own key; rooms and each Room's building field can refer back to each other.
 */
data class Building(
        var name: LangDict? = null,
        var id: String? = null,
        var location: Location? = null,
        @JsonProperty("postal_address")
        var postalAddress: String? = null,
        @JsonProperty("campus_name")
        var campusName: LangDict? = null,
        @JsonProperty("phone_numbers")
        var phoneNumbers: List<String>? = null,
        @JsonProperty("related_faculties")
        var relatedFaculties: List<Unit>? = null,
        @JsonProperty("marker_style")
        var marker: Map<String, String>? = null,
        @JsonProperty("erp_id")
        var erpId: String? = null,
        @JsonProperty("all_phone_numbers")
        var allPhoneNumbers: List<PhoneNumber>? = null,
        var rooms: List<Room>? = null
) : Serializable
