/*
 * Describes one grade value read by Jackson. Only order_key is renamed, and passes stays null
 * rather than false when absent.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

data class GradeValue(
        val symbol: String? = null,
        @JsonProperty("order_key")
        val orderKey: String? = null,
        val name: LangDict? = null,
        var passes: Boolean? = null
) : Serializable
