/*
 * Holds one dated occurrence of a class group: start and end time, building and room, with the
 * building id exposed through HasBuildingId.
 */
package pl.edu.velvaro.mobilny.entities.tt

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * Every field is optional, so a key missing from the answer leaves its property null.
 */
data class ClassgroupDate(
    @JsonProperty("start_time") var startTime: String? = null,
    @JsonProperty("end_time") var endTime: String? = null,
    @JsonProperty("building_name") var buildingName: LangDict? = null,
    @JsonProperty("building_id") override var buildingId: String? = null,
    @JsonProperty("room_number") var roomNumber: String? = null
) : HasBuildingId, Serializable
