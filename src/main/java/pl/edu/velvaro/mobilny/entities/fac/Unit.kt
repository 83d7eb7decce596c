package pl.edu.velvaro.mobilny.entities.fac

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty as JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.PhotoUrls

/**
 * Every field is nullable or defaulted so a response missing any key still binds. Path nests Unit
 * in itself, and with Serializable the entire chain is serialized along with the unit.
 */
data class Unit(
	var id: String? = null,
	var name: LangDict? = null,
	@JsonName("phone_numbers")
	var phoneNumbers: List<String>? = null,
	@JsonName("phone_numbers2")
	var phoneNumbers2: List<UnitPhoneNumber>? = null,
	@JsonName("postal_address")
	var postalAddress: String? = null,
	@JsonName("is_public")
	var isPublic: Boolean = false,
	var path: List<Unit>? = null,
	@JsonName("profile_url")
	var webPageUrl: String? = null,
	@JsonName("logo_urls")
	var logoUrls: PhotoUrls? = null,
) : Serializable
