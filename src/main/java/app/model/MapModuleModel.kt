/*
 * Holds the map module's buildings and myFaculties lists, both empty by default, with a mutable
 * timestamp that defaults to construction time.
 */
package app.model

import app.base.Timestamped
import app.campus.model.BuildingModel
import app.campus.model.FacultyModel
import java.io.Serializable

data class MapModuleModel(
        val buildings: List<BuildingModel> = emptyList(),
        val myFaculties: List<FacultyModel> = emptyList(),
        override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Serializable, Timestamped {
    companion object
}
