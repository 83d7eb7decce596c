/*
 * A phone number as text, with an optional free-text comment.
 */
package pl.edu.velvaro.mobilny.entities.phones

import java.io.Serializable

data class PhoneNumber(
    var number: String? = null,
    var comment: String? = null
) : Serializable
