/*
 * Models a post with rendered title and content, date, category and tag lists, featured_media and
 * _links; undeclared JSON fields are ignored.
 */
package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressPost (var id: String? = null,
                          var title: WordpressText? = null,
                          var content: WordpressText? = null,
                          @JsonProperty("featured_media") var featuredMedia: String? = null,
                          var date: String? = null,
                          var categories: List<String>? = null,
                          var tags: List<String>? = null,
                          @JsonProperty("_links") var links: Map<String, List<WordpressLink>>? = null): Serializable
