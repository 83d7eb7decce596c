/*
 * Holds one timetable entry read from JSON: its start and end time as unparsed strings, plus
 * building, room, class type, group and course unit. Every property is nullable and defaults to
 * null, so a key missing from the JSON leaves it unset.
 */
package pl.edu.velvaro.mobilny.entities.tt

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

data class TimetableCourseEdition(
    @JsonProperty("start_time") var startTime: String? = null,
    @JsonProperty("end_time") var endTime: String? = null,
    @JsonProperty("building_id") override var buildingId: String? = null,
    @JsonProperty("building_name") var buildingName: LangDict? = null,
    @JsonProperty("room_number") var roomNumber: String? = null,
    @JsonProperty("classtype_name") var classTypeName: LangDict? = null,
    @JsonProperty("classtype_id") var classTypeId: String? = null,
    @JsonProperty("group_number") var groupNumber: String? = null,
    @JsonProperty("unit_id") var courseUnitId: String? = null
) : HasBuildingId, Serializable
