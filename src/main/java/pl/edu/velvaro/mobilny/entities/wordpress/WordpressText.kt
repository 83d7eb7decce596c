/*
 * Holds a text field's rendered string; a missing rendered key leaves null.
 */
package pl.edu.velvaro.mobilny.entities.wordpress

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WordpressText(val rendered: String? = null): Serializable
