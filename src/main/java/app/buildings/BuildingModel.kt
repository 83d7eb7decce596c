/*
 * Serializable data class holding a building's ids, localized names, postal address, location and
 * marker colour, with every field defaulting to null or zero.
 */
package app.buildings

import app.config.LangDictModel
import app.config.LocationModel
import java.io.Serializable

data class BuildingModel(
    val id: String? = null,
    val erpId: String? = null,
    val name: LangDictModel? = null,
    val campusName: LangDictModel? = null,
    val postalAddress: String? = null,
    val location: LocationModel? = null,
    val markerColor: Int = 0
) : Serializable
