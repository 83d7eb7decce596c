/*
 * Serializable record for one recent grade. Every field defaults to null, so a no-argument
 * instance is valid.
 */
package app.dashboard

import app.config.LangDictModel
import java.io.Serializable

data class LatestGrades constructor(
    val id: String? = null,
    val valueSymbol: String? = null,
    val courseName: LangDictModel? = null,
    val dateModified: String? = null,
) : Serializable
