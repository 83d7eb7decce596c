/*
 * Serializable record of an id, a localized name and an ordering key that defaults to 0.
 */
package app.config

import java.io.Serializable

data class TermModel(
    val id: String? = null,
    val name: LangDictModel? = null,
    val orderKey: Long = 0
) : Serializable
