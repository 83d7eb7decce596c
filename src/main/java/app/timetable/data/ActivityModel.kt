/*
 * Turns raw timetable entries into serializable activity records by joining each entry with its
 * building, course unit and users, looked up by id in the given maps. The mapper makes one model
 * per entry, in input order, and keeps the source entry in the timetable field. When a map is null
 * or an id has no match, the lookups give null instead of throwing, and unmatched user ids are
 * dropped.
 */
package app.timetable.data

import util.getLangString
import app.config.ActivityLocationModel
import app.config.LangDictModel
import app.config.LocationModel
import app.config.UserModel
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.entities.geo.Building
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.entities.tt.Timetable
import pl.edu.velvaro.mobilny.entities.users.User
import java.io.Serializable

data class ActivityModel(
    val activityType: ActivityType?,
    val startTime: String?,
    val endTime: String?,
    val groupNumber: String?,
    val course: CourseModel?,
    val name: LangDict?,
    val classTypeId: String?,
    val classTypeName: LangDict?,
    val postalAddress: String?,
    val buildingName: String?,
    val activityLocation: ActivityLocationModel?,
    val lecturers: List<UserModel>,
    val relatedUsers: List<UserModel>,
    val timetable: Timetable?
) : Serializable {
    /**
     * Makes an activity with every reference null and both user lists empty.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, emptyList(), emptyList(), null)

    object ActivityMapper {
        // Returns an empty list when timetables is null, and otherwise an ArrayList with one model
        // per entry in the same order.
        fun fromTimetables(
            timetables: List<Timetable>?,
            users: Map<String, User>?,
            buildings: Map<String, Building>?,
            courseUnits: Map<String, CourseUnit>?
        ): ArrayList<ActivityModel> {
            return timetables?.mapTo(ArrayList()) {
                // A null buildings map or an unknown buildingId gives a null location, so
                // activityLocation.location becomes null as well.
                val location = buildings?.get(it.buildingId)?.location
                val courseUnit = courseUnits?.get(it.unitId)

                // The building is looked up again for postalAddress and buildingName. The location
                // name comes from the entry's own buildingName and not from the Building.
                ActivityModel(
                    activityType = it.type,
                    startTime = it.startTime,
                    endTime = it.endTime,
                    groupNumber = it.groupNumber,
                    course = CourseModel(
                        id = it.courseId,
                        unitId = courseUnit?.id,
                        classtypeId = it.classtypeId,
                        termId = courseUnit?.termId,
                        name = LangDictModel.fromLangDict(it.courseName),
                        classtype = LangDictModel.fromLangDict(it.classtypeName)
                    ),
                    name = it.name,
                    classTypeId = it.classtypeId,
                    classTypeName = it.classtypeName,
                    postalAddress = buildings?.get(it.buildingId)?.postalAddress,
                    buildingName = getLangString(buildings?.get(it.buildingId)?.name),
                    activityLocation = ActivityLocationModel(
                        buildingId = it.buildingId,
                        roomNumber = it.roomNumber,
                        roomId = it.roomId,
                        name = LangDictModel.fromLangDict(it.buildingName),
                        location = location?.let { location ->
                            LocationModel(
                                longitude = location.longitude,
                                latitude = location.latitude,
                            )
                        }
                    ),
                    lecturers = it.lecturersIds?.mapNotNull { lecturerId ->
                        users?.getOrElse(lecturerId) { null }?.let { lecturer -> UserModel.create(lecturer) }
                    } ?: emptyList(),
                    relatedUsers = it.relatedUserIds?.mapNotNull { lecturerId ->
                        users?.getOrElse(lecturerId) { null }?.let { lecturer -> UserModel.create(lecturer) }
                    } ?: emptyList(),
                    timetable = it
                )
            } ?: arrayListOf()
        }
    }
 }
