/*
 * Carries the URL of one media size entry, read from the JSON key source_url.
 */
package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class MediaSize (@JsonProperty("source_url") var sourceUrl: String? = null): Serializable
