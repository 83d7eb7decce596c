/*
 * Holds two optional title strings, one for before and one for after.
 */
package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

data class Titles(
    var before: String? = null,
    var after: String? = null
) : Serializable
