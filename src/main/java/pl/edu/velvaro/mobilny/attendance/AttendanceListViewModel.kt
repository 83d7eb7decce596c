/*
 * Loads one course-unit group's attendance lists, with the course unit's details and its
 * class-type name, into a single model that is cached under the group id. The three requests start
 * together through async and are awaited afterwards. The class-type name can be resolved as soon
 * as the course unit and the class-type index arrive, and the lists are awaited last.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle

import attendance.ui.GroupId

import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists

class AttendanceListViewModel(
    arguments: Bundle
) : GenericCollectionCachedViewModel<AttendanceListsModel, AttendanceListsCollection>(
    arguments,
    AttendanceListsCollection::class
) {
    /**
     * requireNotNull throws IllegalArgumentException when either "course_unit_id" or
     * "group_number" is missing, so construction fails before anything is loaded.
     */
    val listKey = GroupId(
        requireNotNull(arguments.getString("course_unit_id")),
        requireNotNull(arguments.getString("group_number"))
    )

    override val key: Any get() = listKey

    override suspend fun loadModel(): AttendanceListsModel {
        val attendanceListsRequest = async {
            searchAttendanceLists(listKey.courseUnitId, listKey.groupNumber)
        }
        val courseUnitIdRequest = async {
            getCourseUnit(listOf(listKey.courseUnitId), listOf("course_id", "course_name"))[listKey.courseUnitId]
        }
        val classtypesIndexRequest = async {
            getClasstypesIndex()
        }

        val courseUnit = courseUnitIdRequest.await()
        val classtypeIndex = classtypesIndexRequest.await()
        // If the course unit is not found, its class type is null, the index lookup gives null and
        // classTypeName stays null.
        val courseClasstype = classtypeIndex[courseUnit?.classtypeId]?.name

        return AttendanceListsModel(
            groupId = GroupId(listKey.courseUnitId, listKey.groupNumber),
            courseUnit = courseUnit,
            classTypeName = courseClasstype,
            entries = attendanceListsRequest.await().associateBy { it.date }
        )
    }
}
