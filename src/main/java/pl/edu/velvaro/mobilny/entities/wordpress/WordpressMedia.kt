/*
 * Models a media item by its guid text and media_details, which maps string keys to MediaSize
 * entries; other JSON fields are ignored.
 */
package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressMedia (var guid: WordpressText? = null,
                           @JsonProperty("media_details") var mediaDetails: WordpressMediaDetails? = null): Serializable
