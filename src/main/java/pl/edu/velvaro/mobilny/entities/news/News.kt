/*
 * One page of news search results; nextPage stays false unless the JSON sets next_page.
 */
package pl.edu.velvaro.mobilny.entities.news

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty

data class News(
        var items: List<NewsSearchItem>? = null,
        @JsonProperty("next_page")
        var nextPage: Boolean = false
) : Serializable
