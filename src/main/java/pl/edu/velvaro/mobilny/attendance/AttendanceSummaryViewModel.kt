/*
 * Builds, for one class group, a count of each student's attendance entries per mode. The group
 * comes from the arguments bundle. loadModel searches the group's attendance lists, loads the
 * entries of each list and groups them by student. It hands the resulting map to
 * AttendanceSummaryModel.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import app.config.UserModel
import kotlinx.coroutines.awaitAll
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.attendance.Attendance
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getAttendance
import pl.edu.velvaro.mobilny.usosapi.searchAttendanceLists
import attendance.ui.GroupId
import attendance.ui.AttendanceSummaryModel

class AttendanceSummaryViewModel(arguments: Bundle) : UsosViewModel<AttendanceSummaryModel>(arguments) {
    /**
     * A missing "group_id" entry gives null, and the cast to the non-null GroupId then throws
     * while the view model is being built.
     */
    private val groupId = arguments.getSerializable("group_id") as GroupId

    override suspend fun loadModel(): AttendanceSummaryModel {

        // Fetches every attendance list of the group concurrently, then merges all
        // entries into one flat sequence before grouping by student.
        val attendance = searchAttendanceLists(groupId.courseUnitId, groupId.groupNumber)
                .map {
                    async { getAttendance(it.id) }
                }
                .awaitAll()
                .asSequence()
                .flatten()
                .groupBy(Attendance::student)
                .map {
                    val student = it.key
                    val attendances = it.value

                    // Each student's entries are counted per attendanceMode. For example, three
                    // entries, two in one mode and one in another, give a map with two keys and
                    // counts 2 and 1. Entries without a mode are counted under a null key.
                    UserModel.Factory.create(student) to attendances
                            .groupBy { it.attendanceMode }
                            .mapValues { it.value.count() }
                }
                .toMap()

        return AttendanceSummaryModel(attendance)
    }

}
