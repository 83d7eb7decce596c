package pl.edu.velvaro.mobilny.entities.news

import java.io.Serializable

import com.fasterxml.jackson.annotation.JsonProperty as JsonName

data class News(
        var items: List<NewsSearchItem>? = null,
        @JsonName("next_page")
        var nextPage: Boolean = false
) : Serializable
