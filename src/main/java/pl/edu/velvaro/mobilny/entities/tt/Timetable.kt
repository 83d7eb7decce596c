package pl.edu.velvaro.mobilny.entities.tt

import java.io.Serializable
import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.entities.HasBuildingId
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * One activity of a timetable (the services/tt methods); keys absent from the answer stay null.
 */
data class Timetable(
    @JsonProperty("type") var type: ActivityType? = null,
    @JsonProperty("start_time") var startTime: String? = null,
    @JsonProperty("end_time") var endTime: String? = null,
    @JsonProperty("course_id") var courseId: String? = null,
    @JsonProperty("course_name") var courseName: LangDict? = null,
    @JsonProperty("classtype_name") var classtypeName: LangDict? = null,
    @JsonProperty("name") var name: LangDict? = null,
    @JsonProperty("lecturer_ids") var lecturersIds: List<String>? = null,
    @JsonProperty("related_user_ids") var relatedUserIds: List<String>? = null,
    @JsonProperty("building_name") var buildingName: LangDict? = null,
    @JsonProperty("building_id") override var buildingId: String? = null,
    @JsonProperty("room_number") var roomNumber: String? = null,
    @JsonProperty("room_id") var roomId: String? = null,
    @JsonProperty("unit_id") var unitId: String? = null,
    @JsonProperty("classtype_id") var classtypeId: String? = null,
    @JsonProperty("group_number") var groupNumber: String? = null
) : HasBuildingId, Serializable, Comparable<Timetable> {
    /**
     * Entries sort by start time, "yyyy-MM-dd HH:mm:ss" text ordering as time does; a missing start
     * comes first.
     */
    override fun compareTo(other: Timetable) = compareValues(startTime, other.startTime)
}
