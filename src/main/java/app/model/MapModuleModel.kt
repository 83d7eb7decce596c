package app.model

import app.base.Timestamped
import app.campus.model.BuildingModel
import app.campus.model.FacultyModel
import java.io.Serializable
import kotlinx.coroutines.a_2

data class MapModuleModel(
        val buildings: List<BuildingModel> = emptyList(),
        val myFaculties: List<FacultyModel> = emptyList(),
        override var lastUpdateTimestampMs: Long = a_2.a()
) : Serializable, Timestamped {
    companion object
}
