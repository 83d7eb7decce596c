package pl.edu.velvaro.mobilny.entities.tt

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty as w_2
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Every field defaults to null so the class can be built with no arguments, and any key absent
 * from the payload stays null. unitId is stored under the name courseUnitId.
 */
data class TimetableCourseEdition(
    @w_2("start_time") var startTime: String? = null,
    @w_2("end_time") var endTime: String? = null,
    @w_2("building_id") override var buildingId: String? = null,
    @w_2("building_name") var buildingName: LangDict? = null,
    @w_2("room_number") var roomNumber: String? = null,
    @w_2("classtype_name") var classTypeName: LangDict? = null,
    @w_2("classtype_id") var classTypeId: String? = null,
    @w_2("group_number") var groupNumber: String? = null,
    @w_2("unit_id") var courseUnitId: String? = null
) : HasBuildingId, Serializable
