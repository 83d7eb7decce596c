/*
 * Carries photo URLs keyed by size, read by Jackson from JSON keys like "50x50" that cannot be
 * Kotlin names.
 */
package pl.edu.velvaro.mobilny.entities

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The unannotated screen field binds to a JSON key named screen, and any size not sent stays null.
 */
data class PhotoUrls (
   @JsonProperty("50x50") var photo50x50: String? = null,
   @JsonProperty("100x100") var photo100x100: String? = null,
   @JsonProperty("100x125") var photo100x125: String? = null,
   @JsonProperty("200x200") var photo200x200: String? = null,
   @JsonProperty("250x250") var photo250x250: String? = null,
   @JsonProperty("400x500") var photo400x500: String? = null,
   var screen: String? = null
): Serializable
