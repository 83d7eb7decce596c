/*
 * One news search hit, wrapping an Article that may be null.
 */
package pl.edu.velvaro.mobilny.entities.news

import java.io.Serializable

data class NewsSearchItem(
        var article: Article? = null
) : Serializable
