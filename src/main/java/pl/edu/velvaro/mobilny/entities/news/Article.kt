/*
 * Holds one news article read by Jackson. Keys in snake_case map through JsonProperty, while id,
 * title, faculty and event bind by property name.
 */
package pl.edu.velvaro.mobilny.entities.news

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

data class Article(
        var id: String? = null,
        @JsonProperty("publication_date")
        var publicationDate: String? = null,
        var title: LangDict? = null,
        @JsonProperty("headline_html")
        var headline: LangDict? = null,
        @JsonProperty("content_html")
        var content: LangDict? = null,
        var faculty: Unit? = null,
        @JsonProperty("image_urls")
        var imageURLs: Map<String, String>? = null,
        var event: Event? = null
) : Serializable
