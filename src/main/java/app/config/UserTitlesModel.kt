/*
 * Holds optional before-name and after-name titles; fullTitle joins them with one space when both
 * exist.
 */
package app.config

import java.io.Serializable

data class UserTitlesModel (
        val titlesBeforeName: String? = null,
        val titlesAfterName: String? = null
) : Serializable {
    val fullTitle: String?
        get() = when {
            // Both null yields null.
            titlesBeforeName == null -> titlesAfterName
            titlesAfterName == null -> titlesBeforeName
            else -> "$titlesBeforeName $titlesAfterName"
        }
}
