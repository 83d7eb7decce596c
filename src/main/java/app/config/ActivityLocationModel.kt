/*
 * Serializable holder for where an activity takes place: building, room, localized name and
 * coordinates.
 */
package app.config

import java.io.Serializable

data class ActivityLocationModel(
    val buildingId: String? = null,
    val roomNumber: String? = null,
    val roomId: String? = null,
    val name: LangDictModel? = null,
    val location: LocationModel? = null
) : Serializable
