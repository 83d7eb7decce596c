package pl.edu.velvaro.mobilny.entities.news

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as JsonName

import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.fac.Unit

/**
 * Every field is nullable with a null default, so an article still builds when the response leaves
 * fields out.
 */
data class Article(
        var id: String? = null,
        @JsonName("publication_date")
        var publicationDate: String? = null,
        var title: LangDict? = null,
        @JsonName("headline_html")
        var headline: LangDict? = null,
        @JsonName("content_html")
        var content: LangDict? = null,
        var faculty: Unit? = null,
        @JsonName("image_urls")
        var imageURLs: Map<String, String>? = null,
        var event: Event? = null
) : Serializable
