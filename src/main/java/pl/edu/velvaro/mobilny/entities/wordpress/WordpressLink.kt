/*
 * Wraps one link's href; any unknown JSON fields are skipped when read.
 */
package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressLink(val href: String? = null): Serializable
