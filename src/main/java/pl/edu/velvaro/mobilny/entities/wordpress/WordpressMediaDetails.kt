/*
 * Maps each size key to its MediaSize; a missing sizes field stays null.
 */
package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressMediaDetails(var sizes:Map<String, MediaSize>? = null): Serializable
