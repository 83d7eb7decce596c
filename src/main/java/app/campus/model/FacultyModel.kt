/*
 * Serializable faculty id, localized name and logo URL carried inside BuildingModel.
 */
package app.campus.model

import app.config.LangDictModel
import java.io.Serializable

data class FacultyModel(
        val id: String = "",
        val name: LangDictModel? = null,
        val logoUrl: String? = null
) : Serializable
