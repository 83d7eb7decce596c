/*
 * Wraps one page of Unit search results; nextPage, read from next_page, stays false when that key
 * is absent.
 */
package pl.edu.velvaro.mobilny.entities.fac

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty

data class UnitsSearch(
    var items: List<Unit>? = null,
    @JsonProperty("next_page") var nextPage: Boolean = false
) : Serializable
