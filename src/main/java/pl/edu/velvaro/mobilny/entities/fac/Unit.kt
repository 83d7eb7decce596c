/*
 * Models one unit as Jackson reads it; each JsonProperty maps a snake_case key onto a property,
 * and profile_url lands in webPageUrl.
 */
package pl.edu.velvaro.mobilny.entities.fac

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.PhotoUrls

/**
 * Every parameter has a default, so a no-argument constructor exists; path holds further Unit
 * values of this same type.
 */
data class Unit(
	var id: String? = null,
	var name: LangDict? = null,
	@JsonProperty("phone_numbers")
	var phoneNumbers: List<String>? = null,
	@JsonProperty("phone_numbers2")
	var phoneNumbers2: List<UnitPhoneNumber>? = null,
	@JsonProperty("postal_address")
	var postalAddress: String? = null,
	@JsonProperty("is_public")
	var isPublic: Boolean = false,
	var path: List<Unit>? = null,
	@JsonProperty("profile_url")
	var webPageUrl: String? = null,
	@JsonProperty("logo_urls")
	var logoUrls: PhotoUrls? = null,
) : Serializable
